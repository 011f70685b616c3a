/*
 * Builds a dashboard page. onCreateView reads three arguments, inflates the layout, lets the
 * subclass find its widgets, wires search and help, adds a pie chart and starts loading. Loading
 * asks SurveyManager to load (from the database when forced), then reads the questionnaire and the
 * grouped counts for mStatus in the background. When the result comes back and the fragment is
 * still added, the counts fill the subclass's list and the chart, and the host updates its alert
 * icon. A requested report type can then open its equipment list once.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Initial quality / CPDP dashboard: a pie chart of the report counts per type, one button per
 * type (opening its equipment list), an equipment search and a help dialog.
 */
public abstract class AbstractDashboardFragment extends AbstractFragment {

    protected EditText mSearchView;

    /** The loaded survey; null when none is loaded. */
    protected Questionnaire mSurvey;

    /** The report status the dashboard counts and its lists show. */
    protected int mStatus = SurveyReport.STATUS_ACTIVE;

    protected List<SurveyReportGroupedCount> mReports = new ArrayList<>();

    /**
     * From the BUNDLE_KEY_FORCE_LOAD_FROM_DB argument. It is passed both to the load and to the
     * equipment page.
     */
    private boolean mFromDB;

    /**
     * Cleared after the first automatic opening, so a later reload does not open the list again.
     */
    private boolean mSkipDashboard;

    /**
     * May be null; String.valueOf then passes the text "null" to readQuestionnaire.
     */
    private String mReportType;

    private PieChartView mPieChart;

    protected abstract void search();

    protected abstract void fillReportList();

    protected abstract void showHelpDialog();

    protected abstract int resPieCenterRadiusTextSize();

    protected abstract int resSumValueTextSize();

    protected abstract int resValueTextSize();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFromDB = arguments.getBoolean("BUNDLE_KEY_FORCE_LOAD_FROM_DB");
            mSkipDashboard = arguments.getBoolean("BUNDLE_KEY_SKIP_DASHBOARD");
            mReportType = arguments.getString("BUNDLE_KEY_REPORT_TYPE");
        }
        mView = inflater.inflate(R.layout.cpdp_fragment_dashboard, container, false);
        initWidgets();

        // The subclass finds mSearchView in its initWidgets, so the listener is attached here.
        if (mSearchView != null) {
            mSearchView.setOnEditorActionListener((view, actionId, event) -> {
                // A hardware Enter counts only on key down, so one press searches once rather than
                // once for down and again for up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    search();
                    return true;
                }
                // Returning false leaves other actions to the default handling.
                return false;
            });
        }
        mView.findViewById(R.id.cpdp_dashboard_search_button).setOnClickListener(view -> search());
        mView.findViewById(R.id.cpdp_dashboard_help_button).setOnClickListener(view -> showHelpDialog());

        // The first hook's dimension becomes the hole radius, and the other two become the sum and
        // slice text sizes. getDimension turns each resource into pixels.
        mPieChart = new PieChartView(mContext,
                getResources().getDimension(resPieCenterRadiusTextSize()),
                getResources().getDimension(resSumValueTextSize()),
                getResources().getDimension(resValueTextSize()));
        FrameLayout pieContainer = mView.findViewById(R.id.cpdp_dashboard_pie_container);
        pieContainer.addView(mPieChart);

        loadReports();
        return mView;
    }

    protected void initWidgets() {
        // Tapping the page background dismisses the keyboard. An override that skips super loses
        // this.
        mView.setOnClickListener(view -> hideKeyboard());
    }

    private void loadReports() {
        SurveyManager.getInstance().load(mContext, mFromDB, this::readReports);
    }

    private void readReports() {
        // mSurvey is assigned in the same lambda that returns the counts, so it is read before the
        // counts are returned.
        DataProvider.getInstance().runInBackground(() -> {
            mSurvey = SurveyManager.readQuestionnaire(mContext, String.valueOf(mReportType), "%");
            return SurveyManager.readCounts(mContext, mStatus);
        }, reports -> {
            // The result may arrive after the page is removed. It is then dropped and the host is
            // not told.
            if (isAdded()) {
                mReports = reports;
                onReportsLoaded();
                mBridge.manageAlertIconReport();
            }
        });
    }

    private void onReportsLoaded() {
        fillReportList();
        mPieChart.setData(mReports);
        // Asked for a report type: its equipment list opens at once, only the first time.
        if (mSkipDashboard && mReportType != null && !ResourceStrings.DEFAULT_VALUE.equals(mReportType)) {
            mSkipDashboard = false;
            // Posted so the equipment page opens after the current view pass rather than inside
            // the load callback.
            mView.post(() -> openEquipmentsFragment(mReportType));
        }
    }

    protected void openEquipmentsFragment(String reportType) {
        hideKeyboard();
        mBridge.showEquipments(reportType, mStatus, mFromDB);
    }

    /**
     * A ring of report counts: one slice per type in its colour, each value on its slice and the
     * sum in the hole.
     */
    private static class PieChartView extends View {

        /**
         * The white hole is clipped to the ring's radius when drawn, so a larger value covers the
         * whole chart.
         */
        private final float mHoleRadius;
        private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mSumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mBounds = new RectF();
        private final List<Integer> mValues = new ArrayList<>();
        private final List<Integer> mColors = new ArrayList<>();

        PieChartView(Context context, float holeRadius, float sumTextSize, float valueTextSize) {
            super(context);
            mHoleRadius = holeRadius;
            mHolePaint.setColor(Color.WHITE);
            mSumPaint.setTextSize(sumTextSize);
            mSumPaint.setTextAlign(Paint.Align.CENTER);
            mSumPaint.setColor(Color.DKGRAY);
            mValuePaint.setTextSize(valueTextSize);
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            mValuePaint.setColor(Color.WHITE);
        }

        /**
         * Stores one count and one colour per report, in list order. A null list leaves no slices,
         * which draws the grey empty disc with sum 0.
         */
        void setData(List<SurveyReportGroupedCount> reports) {
            mValues.clear();
            mColors.clear();
            if (reports != null) {
                for (SurveyReportGroupedCount report : reports) {
                    mValues.add(report.getCount());
                    mColors.add(report.getReportColorValue(getContext()));
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The chart fills the largest square centred in the view. For example, a 300 by 200
            // view gives radius 100 centred at (150, 100).
            float radius = Math.min(cx, cy);
            int sum = 0;
            for (int value : mValues) {
                sum += value;
            }
            mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            if (sum == 0) {
                mSlicePaint.setColor(Color.LTGRAY);
                canvas.drawCircle(cx, cy, radius, mSlicePaint);
            } else {
                // Slices start at twelve o'clock, because canvas angles grow clockwise from three
                // o'clock.
                float start = -90f;
                // Labels sit midway across the coloured band: radius 100 with hole 60 puts them at
                // 80.
                float labelRadius = (radius + Math.min(mHoleRadius, radius)) / 2f;
                for (int i = 0; i < mValues.size(); i++) {
                    // Counts 1 and 3 give a sum of 4 and sweeps of 90 and 270 degrees.
                    float sweep = 360f * mValues.get(i) / sum;
                    mSlicePaint.setColor(mColors.get(i));
                    canvas.drawArc(mBounds, start, sweep, true, mSlicePaint);
                    // A zero-count slice has no width, so it gets no label.
                    if (mValues.get(i) > 0) {
                        double middle = Math.toRadians(start + sweep / 2f);
                        float x = cx + (float) (labelRadius * Math.cos(middle));
                        // drawText takes a baseline, so subtracting half of ascent plus descent
                        // centres the text vertically on the point.
                        float y = cy + (float) (labelRadius * Math.sin(middle)) - (mValuePaint.ascent() + mValuePaint.descent()) / 2f;
                        canvas.drawText(String.valueOf(mValues.get(i)), x, y, mValuePaint);
                    }
                    start += sweep;
                }
            }
            // The hole is drawn after the slices so it covers their centres. The sum is then
            // centred on it.
            canvas.drawCircle(cx, cy, Math.min(mHoleRadius, radius), mHolePaint);
            canvas.drawText(String.valueOf(sum), cx, cy - (mSumPaint.ascent() + mSumPaint.descent()) / 2f, mSumPaint);
        }
    }
}
