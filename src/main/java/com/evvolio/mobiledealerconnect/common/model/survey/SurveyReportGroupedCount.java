/*
 * Pairs a report type code with a count and turns both into display values. The type picks a
 * colour resource, resolved to ARGB through ContextCompat. The count label is built from
 * SurveyReport.getReportDescription and the count.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * The number of reports of one type, as shown by a dashboard button and a pie slice.
 */
public class SurveyReportGroupedCount {

    private final String mReportType;
    private final int mCount;

    public SurveyReportGroupedCount(String reportType, int count) {
        mReportType = reportType;
        mCount = count;
    }

    public String getReportType() {
        return mReportType;
    }

    public int getCount() {
        return mCount;
    }

    /** The resolved ARGB colour of the report type. */
    public int getReportColorValue(Context context) {
        int colorRes;
        // equals is called on the constants, so a null or unknown type falls through to the
        // fallback colour instead of throwing.
        if (SurveyReport.TYPE_INITIAL_QUALITY.equals(mReportType)) {
            colorRes = R.color.cpdp_report_initial_quality;
        } else if (SurveyReport.TYPE_CPDP.equals(mReportType)) {
            colorRes = R.color.cpdp_report_cpdp;
        } else {
            colorRes = R.color.cpdp_report_other;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    public String getReportCountDescription(Context context) {
        // The format string receives the localized type name first and the count second; a null
        // type is described as all types.
        return context.getString(R.string.cpdp_report_count_description,
                SurveyReport.getReportDescription(mReportType, context), mCount);
    }
}
