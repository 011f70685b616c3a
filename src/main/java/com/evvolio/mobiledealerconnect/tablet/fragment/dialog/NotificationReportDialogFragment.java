/*
 * Shows survey reports in a dialog. onCreateView starts a background thread that asks DataProvider
 * for reports filtered by the status and type values from InitialQualityManager. The load callback
 * fills the header count and the list. Tapping a row opens that report's questionnaire and closes
 * the dialog. mContext is captured in onAttach and is used for loading, string formatting and the
 * adapter.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.adapter.survey.SurveyReportAdapter;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.List;

/**
 * Version of the notification fragment to show only surveys
 *
 */
public class NotificationReportDialogFragment extends AbstractDialogFragment<MainNavigationView> {

	private ImageView mImgReport;

	private CustomTextView mTextNewReports;

	private ListView mListView;

	/**
	 * Set in onAttach, which runs before onCreateView, so it is available before the load starts.
	 */
	private Context mContext;

	public static NotificationReportDialogFragment newInstance() {
		return new NotificationReportDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgView = inflater.inflate(R.layout.dialog_fragment_notification_report, container, false);
		mImgReport = dlgView.findViewById(R.id.img_new_report);
		mTextNewReports = dlgView.findViewById(R.id.text_new_reports);
		mListView = dlgView.findViewById(R.id.list_report_notification);
		calculateNotifications();
		return dlgView;
	}

	/**
	 * Runs the load on a new thread so onCreateView returns without waiting; the views are filled
	 * only when onSuccess is called.
	 */
	private void calculateNotifications(){
		Thread thread = new Thread() {
			@Override
			public void run() {

				DataProvider.getInstance().loadSurveyReports(mContext, new DataProvider.ResultCallback() {
					@Override
					public void onSuccess(Object object) {
						// The callback result is untyped, so it is cast to the report list that
						// loadSurveyReports delivers.
						handleReports((List<SurveyReport>)object);
					}

					@SuppressWarnings("unchecked")
					public void handleReports(List<SurveyReport> reports) {
						fillView(reports);
					}

				}, InitialQualityManager.getNotificationReportStatus()
						, InitialQualityManager.getNotificationReportTypes());

			}
		};

		thread.start();
	}

	private void fillView(final List<SurveyReport> reports){
		// A null list counts as zero reports, so the header shows 0, but the adapter still
		// receives the null list.
		int total = 0;
		if(reports!=null){
			total = reports.size();
		}
		//Set text header
		mTextNewReports.setText(ResourceStrings.format(this.mContext,R.string.notification_view_lbl_maintenance_section,String.valueOf(total)));

		//Set adapter
		mListView.setAdapter(new SurveyReportAdapter(this.mContext, reports));

		//Set listener for open questionnaire
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list handed to the adapter, so the clicked row and
				// the report match.
				SurveyReport report = reports.get(position);
				//Go to questionnaire view
				showQuestionnaire(report);
				//Close dialog
				dismiss();
			}
		});
	}

	private void showQuestionnaire(final SurveyReport report){
        // The report and the inherited mBridge are both passed to InitialQualityManager, which
        // opens the questionnaire.
        InitialQualityManager.showQuestionnaireFromReport(mContext,report,mBridge);
    }

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Keeps the application context, which outlives the activity, for the background load and
		// the adapter.
		this.mContext = activity.getApplicationContext();
	}

}
