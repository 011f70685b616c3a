/*
 * Tablet dashboard that shows one colored button per grouped report count, sends search text to
 * the equipment search result screen and opens a help dialog built from a raw HTML resource. It
 * works on state held by AbstractDashboardFragment, such as mReports, mSearchView, mStatus,
 * mSurvey and mBridge. It supplies that class with layout views and with the pie chart dimension
 * resources it asks for. initWidgets binds the views that fillReportList and search use, so it has
 * to run before either.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.cpdp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractDashboardFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.widget.ReportButton;
import com.evvolio.mobiledealerconnect.common.widget.ReportLayoutCoordinator;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

/**
 * Fragment for Dashboard functionality.
 */
public class DashboardFragment extends AbstractDashboardFragment {

    /**
     * Heading above the report buttons; it is visible only when Checks.isNotEmpty accepts
     * mReports.
     */
    private TextView mTextViewReportsTitle;

    /**
     * Container that fillReportList empties and refills with one ReportButton per report.
     */
    private ReportLayoutCoordinator reportButtonsLayout;

    /**
     * Stores the three options as arguments under literal string keys, which must match wherever
     * the arguments are read back.
     */
    public static DashboardFragment newInstance(final boolean fromDB, final boolean skipDashboard, final String reportType) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_KEY_FORCE_LOAD_FROM_DB", fromDB);
        bundle.putBoolean("BUNDLE_KEY_SKIP_DASHBOARD", skipDashboard);
        bundle.putString("BUNDLE_KEY_REPORT_TYPE", reportType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void search() {
        // searchText stays null when the view has no text; Checks.hasText then rejects it and
        // nothing happens.
        String searchText = null;
        if (mSearchView.getText() != null) {
            searchText = mSearchView.getText().toString();
        }
        if (Checks.hasText(searchText)) {
            hideKeyboard();
            // The field is cleared and the keyboard hidden before navigating, so the dashboard
            // comes back with an empty search.
            mSearchView.setText("");
            // Without a current survey, the search runs with a null survey id.
            mBridge.showEquipmentsSearchResult(searchText, mStatus, (mSurvey != null) ? mSurvey.getId() : null);
        }
    }

    @Override
    protected void fillReportList() {
        // Existing buttons are removed first, so calling this again after mReports changes does
        // not duplicate them.
        reportButtonsLayout.removeAllViews();
        if (Checks.isNotEmpty(mReports)) {
            mTextViewReportsTitle.setVisibility(View.VISIBLE);
            for (SurveyReportGroupedCount data : mReports) {
                ReportButton button = new ReportButton(mContext);
                button.setColorAndDescription(data.getReportColorValue(mContext), data.getReportCountDescription(mContext));
                // The tag carries the report so the shared click handler can read its report type.
                button.setTag(data);
                button.setOnClickListener(view -> goToInventoryList(view));
                reportButtonsLayout.addView(button);
            }
        }else{
            // INVISIBLE rather than GONE keeps the title's space in the layout when there are no
            // reports.
            mTextViewReportsTitle.setVisibility(View.INVISIBLE);
        }
    }

    private void goToInventoryList(View view) {
        // Only views tagged with a SurveyReportGroupedCount open the inventory list; other clicks
        // are ignored.
        if (view.getTag() != null && view.getTag() instanceof SurveyReportGroupedCount) {
            openEquipmentsFragment(((SurveyReportGroupedCount) view.getTag()).getReportType());
        }
    }

    @Override
    protected void initWidgets() {
        // super runs first so that mView is available for the lookups below.
        super.initWidgets();
        reportButtonsLayout = mView.findViewById(R.id.layout_max_length);
        mSearchView = mView.findViewById(R.id.text_search);
        mTextViewReportsTitle = mView.findViewById(R.id.text_title_report);
    }

    @Override
    protected void showHelpDialog(){
        // The help HTML is copied into a string. If reading fails, the stack trace is printed and
        // whatever was copied so far, possibly nothing, becomes the dialog content.
        InputStream inputStream = getResources().openRawResource(R.raw.helptext);
        StringWriter writer = new StringWriter();
        try {
            IOUtils.copy(inputStream, writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the raw resource stream is closed either way.
            IOUtils.closeQuietly(inputStream);
        }
        String htmlTemplate = writer.toString();
        CustomDialog dlg = new CustomDialog.Builder()
                .setTitle(getString(R.string.quality_help_lbl_title))
                .setBodyLayout(R.layout.dialog_custom_body_webview)
                .setButtonsLayout(R.layout.dialog_custom_buttons_1)
                .setButton(R.id.btn_center, getString(R.string.quality_help_btn_close), -1, 0)
                .setContent(htmlTemplate)
                .build();
        mBridge.show(dlg);
    }

    /**
     * The three res methods hand dimension resource ids, not pixel values, to the base class for
     * the pie hole radius and text sizes.
     */
    @Override
    protected int resPieCenterRadiusTextSize() {
        return R.dimen.dashboard_pie_hole_radius;
    }

    @Override
    protected int resSumValueTextSize() {
        return R.dimen.dashboard_pie_sum_value_textSize;
    }

    @Override
    protected int resValueTextSize() {
        return R.dimen.dashboard_pie_values_textSize;
    }
}
