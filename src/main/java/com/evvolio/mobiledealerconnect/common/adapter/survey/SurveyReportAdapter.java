/*
 * Adapts survey reports to a ListView, filling each recycled or newly inflated row with the
 * report's type description and serial number.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.List;

/**
 * One row per report, in list order: report type and serial number. A null list has no rows.
 */
public class SurveyReportAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to turn a report type into its display text.
     */
    private final Context mContext;

    private final List<SurveyReport> mReports;

    public SurveyReportAdapter(Context context, List<SurveyReport> reports) {
        mContext = context;
        mReports = reports;
    }

    @Override
    public int getCount() {
        return (mReports != null) ? mReports.size() : 0;
    }

    @Override
    public SurveyReport getItem(int position) {
        return mReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they carry no meaning once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row handed back by the list is reused and only its texts are rewritten; otherwise a
        // new one is inflated without attaching it to the parent.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.cpdp_item_survey_report, parent, false);
        }
        SurveyReport report = getItem(position);
        TextView type = row.findViewById(R.id.cpdp_survey_report_type);
        TextView serial = row.findViewById(R.id.cpdp_survey_report_serial_number);
        // The type is shown through SurveyReport.getReportDescription with the context, not as its
        // raw value.
        type.setText(SurveyReport.getReportDescription(report.getReportType(), mContext));
        serial.setText(report.getSerialNumber());
        return row;
    }
}
