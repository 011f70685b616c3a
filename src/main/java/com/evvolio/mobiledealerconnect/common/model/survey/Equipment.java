package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One machine: serial number, image per variant, PIPs and its survey reports.
 */
public class Equipment implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mSerialNumber;
    private final String mModel;
    private final HashMap<String, String> mImages = new HashMap<>();
    private final ArrayList<String> mPips;
    private final ArrayList<SurveyReport> mReports = new ArrayList<>();

    /**
     * @param images image path per variant (e.g. "white")
     * @param pips   PIP codes, or null when none are known
     */
    public Equipment(String serialNumber, String model, Map<String, String> images, List<String> pips, List<SurveyReport> reports) {
        mSerialNumber = serialNumber;
        mModel = model;
        if (images != null) {
            mImages.putAll(images);
        }
        mPips = (pips != null) ? new ArrayList<>(pips) : null;
        if (reports != null) {
            mReports.addAll(reports);
        }
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getModel() {
        return mModel;
    }

    public List<String> getPips() {
        return mPips;
    }

    public List<SurveyReport> getReports() {
        return mReports;
    }

    /** The image path of the given variant, or null. */
    public String getImageEquipment(Context context, String variant) {
        return mImages.get(variant);
    }

    /**
     * The report of the given type with the given id; with a null id, the first report of the type.
     */
    public SurveyReport getCurrentReport(String reportType, String reportId) {
        for (SurveyReport report : mReports) {
            boolean sameType = (reportType == null) ? report.getReportType() == null : reportType.equals(report.getReportType());
            if (sameType && (reportId == null || reportId.equals(report.getReportId()))) {
                return report;
            }
        }
        return null;
    }
}
