/*
 * Keeps one filled-in questionnaire: its identifiers, a status code and a map of answers keyed by
 * question server id. setAnswer keeps blank values out of the map by removing the entry instead.
 * getAnswers hands out the live map, so changes made through it bypass that rule. The static
 * getReportDescription turns a type code into a display name, and SurveyReportGroupedCount also
 * uses it.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One questionnaire filled in for one equipment. The answers are kept by server question id.
 */
public class SurveyReport implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values for mStatus; isArchived is the only check on them here, and it tests for
     * STATUS_ARCHIVED.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_ARCHIVED = 2;

    /**
     * Type codes that getReportDescription and SurveyReportGroupedCount turn into localized names
     * and colours; any other code is shown as raw text and gets the fallback colour.
     */
    public static final String TYPE_INITIAL_QUALITY = "initial_quality";
    public static final String TYPE_CPDP = "cpdp";

    private final String mReportId;
    private final String mReportType;
    private final String mReportTypeId;
    private final int mStatus;
    private final String mSerialNumber;
    /**
     * Keyed by Question server id, so getAnswer(question.getServerId()) finds a question's answer;
     * a missing key means unanswered.
     */
    private final HashMap<String, String> mAnswers = new HashMap<>();

    public SurveyReport(String reportId, String reportType, String reportTypeId, int status, String serialNumber) {
        mReportId = reportId;
        mReportType = reportType;
        mReportTypeId = reportTypeId;
        mStatus = status;
        mSerialNumber = serialNumber;
    }

    public String getReportId() {
        return mReportId;
    }

    public String getReportType() {
        return mReportType;
    }

    public String getReportTypeId() {
        return mReportTypeId;
    }

    /** Archived reports open read-only. */
    public boolean isArchived() {
        return mStatus == STATUS_ARCHIVED;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getAnswer(String questionServerId) {
        return mAnswers.get(questionServerId);
    }

    public Map<String, String> getAnswers() {
        return mAnswers;
    }

    /** An empty or null value removes the answer. */
    public void setAnswer(String questionServerId, String value) {
        // trim() makes whitespace-only input count as blank: setAnswer(id, "  ") removes the entry
        // instead of storing spaces, and getAnswer(id) then returns null.
        if (value == null || value.trim().isEmpty()) {
            mAnswers.remove(questionServerId);
        } else {
            mAnswers.put(questionServerId, value);
        }
    }

    /**
     * The localized name of a report type. Null and ResourceStrings.DEFAULT_VALUE stand for all
     * types; an unknown code is shown as it is.
     */
    public static String getReportDescription(String reportType, Context context) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (reportType == null || ResourceStrings.DEFAULT_VALUE.equals(reportType)) {
            return context.getString(R.string.cpdp_report_type_all);
        }
        switch (reportType) {
            case TYPE_INITIAL_QUALITY:
                return context.getString(R.string.cpdp_report_type_initial_quality);
            case TYPE_CPDP:
                return context.getString(R.string.cpdp_report_type_cpdp);
            default:
                return reportType;
        }
    }
}
