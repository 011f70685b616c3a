/*
 * Shows one Equipment taken from the KEY_EQUIPMENT argument. It fills the text views, loads the
 * image, lists the equipment's reports and wires two buttons. A report tap goes to
 * InitialQualityManager with the application context and the host bridge. Summary asks the host
 * for the initial-quality page, and Back pops the back stack.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.survey.SurveyReportAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;

/**
 * Details of one equipment: image, serial number, model, PIP count and its reports, which open
 * their questionnaire. Summary shows the dashboard again, back returns to the previous page.
 */
public abstract class AbstractEquipmentDetailFragment extends AbstractFragment {

    /**
     * Argument key whose value must be a Serializable Equipment, set before the view is created.
     */
    public static final String KEY_EQUIPMENT = "KEY_EQUIPMENT";

    protected View mButtonSummary;

    protected View mButtonBack;

    /**
     * Kept from onCreateView for the report click, which uses its application context.
     */
    protected Activity mActivity;

    protected Equipment mEquipment;

    /**
     * Called after both buttons are found and before their listeners are set, so a subclass can
     * style two non-null views.
     */
    protected abstract void setButtonsBackDashboardStyle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mEquipment = (Equipment) getArguments().getSerializable(KEY_EQUIPMENT);
        mView = inflater.inflate(R.layout.cpdp_fragment_equipment_detail, container, false);

        TextView serialNumber = mView.findViewById(R.id.cpdp_equipment_detail_serial_number);
        serialNumber.setText(mEquipment.getSerialNumber());
        TextView model = mView.findViewById(R.id.cpdp_equipment_detail_model);
        model.setText(mEquipment.getModel());
        // A null PIP list counts as zero; three PIPs format the label with "3".
        int pips = (mEquipment.getPips() != null) ? mEquipment.getPips().size() : 0;
        TextView pipView = mView.findViewById(R.id.cpdp_equipment_detail_pip);
        pipView.setText(ResourceStrings.format(mContext, R.string.quality_questionnaire_lbl_pip_available, String.valueOf(pips)));

        ImageView image = mView.findViewById(R.id.cpdp_equipment_detail_image);
        ThumbnailLoader.load(mContext, new Handler(Looper.getMainLooper()), image, mEquipment.getImageEquipment(mContext, "white"));

        ListView reports = mView.findViewById(R.id.cpdp_equipment_detail_reports);
        reports.setAdapter(new SurveyReportAdapter(mContext, mEquipment.getReports()));
        // The clicked item is cast to SurveyReport, so the adapter must return SurveyReport
        // objects from getItem.
        reports.setOnItemClickListener((parent, view, position, id) ->
                InitialQualityManager.showQuestionnaireFromReport(mActivity.getApplicationContext(),
                        (SurveyReport) parent.getItemAtPosition(position), mBridge));

        mButtonSummary = mView.findViewById(R.id.cpdp_equipment_detail_summary_button);
        mButtonBack = mView.findViewById(R.id.cpdp_equipment_detail_back_button);
        setButtonsBackDashboardStyle();
        mButtonSummary.setOnClickListener(view -> mBridge.showInitialQuality(true, false, false, ResourceStrings.DEFAULT_VALUE));
        // Pops only the most recent back-stack entry.
        mButtonBack.setOnClickListener(view -> getFragmentManager().popBackStack());
        return mView;
    }
}
