/*
 * Lists equipments, either those of one report type and status or those whose serial number
 * matches a search text. A factory method stores the arguments; `onCreateView` reads them, sets
 * the title and binds an adapter to the shared `mEquipments` list. `loadEquipments` then asks
 * `SurveyManager` to load, optionally from the database. When that is done, `readEquipments`
 * queries in the background and `showEquipments` replaces the list content. Tapping a row passes
 * the equipment at that position to the bridge's detail screen.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * The equipments of a report type, or those matching a search; a row opens the equipment detail.
 */
public class EquipmentsFragment extends AbstractFragment {

    /**
     * Bundle keys written by both factory methods and read back in `onCreateView`.
     */
    private static final String KEY_REPORT_TYPE = "bundle_key_report_type";
    private static final String KEY_STATUS = "bundle_key_status";
    private static final String KEY_FROM_DB = "bundle_key_from_db";
    private static final String KEY_SEARCH_TEXT = "bundle_key_search_text";
    private static final String KEY_SURVEY_ID = "bundle_key_survey_id";

    private String mReportType;
    private int mStatus;
    private boolean mFromDB;
    private String mSearchText;
    private String mSurveyId;

    private final List<Equipment> mEquipments = new ArrayList<>();
    private EquipmentAdapter mAdapter;
    private TextView mEmptyView;

    /**
     * Leaves the search text unset, so the list is filtered by status and report type; `fromDB` is
     * handed to `SurveyManager.load`.
     */
    public static EquipmentsFragment newInstance(String reportType, int status, boolean fromDB) {
        EquipmentsFragment fragment = new EquipmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REPORT_TYPE, reportType);
        bundle.putInt(KEY_STATUS, status);
        bundle.putBoolean(KEY_FROM_DB, fromDB);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The equipments matching a search text, within the given report status and survey. */
    public static EquipmentsFragment newSearchInstance(String searchText, int status, String surveyId) {
        EquipmentsFragment fragment = new EquipmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_TEXT, searchText);
        bundle.putInt(KEY_STATUS, status);
        bundle.putString(KEY_SURVEY_ID, surveyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        mReportType = arguments.getString(KEY_REPORT_TYPE);
        mStatus = arguments.getInt(KEY_STATUS);
        mFromDB = arguments.getBoolean(KEY_FROM_DB);
        // Null for `newInstance` fragments, which selects report-type mode everywhere below.
        mSearchText = arguments.getString(KEY_SEARCH_TEXT);
        mSurveyId = arguments.getString(KEY_SURVEY_ID);

        mView = inflater.inflate(R.layout.cpdp_fragment_equipments, container, false);
        TextView title = mView.findViewById(R.id.cpdp_equipments_title);
        // Search mode formats the search text into its title; otherwise the report type's
        // description is shown.
        title.setText(mSearchText != null
                ? ResourceStrings.format(mContext, R.string.cpdp_equipments_search_title, mSearchText)
                : SurveyReport.getReportDescription(mReportType, mContext));
        mEmptyView = mView.findViewById(R.id.cpdp_equipments_empty);

        ListView list = mView.findViewById(R.id.cpdp_equipments_list);
        // The adapter wraps the same list object, so refilling `mEquipments` and notifying the
        // adapter is enough to update the rows.
        mAdapter = new EquipmentAdapter(mContext, mEquipments);
        list.setAdapter(mAdapter);
        // The click position indexes `mEquipments` directly, the list the adapter shows.
        list.setOnItemClickListener((parent, view, position, id) -> mBridge.showEquipmentDetail(mEquipments.get(position)));

        loadEquipments();
        return mView;
    }

    private void loadEquipments() {
        // `readEquipments` runs only once the load has finished, so the query sees its data.
        SurveyManager.getInstance().load(mContext, mFromDB, this::readEquipments);
    }

    private void readEquipments() {
        // The status is bound as a text query argument.
        String status = String.valueOf(mStatus);
        // Report-type mode matches status and report type. Search mode matches the status and a
        // serial number containing the text. It also keeps only report types whose questionnaire
        // id matches the survey id, or any id via "%". Example: text "123" with no survey gives
        // "%123%" and "%".
        DataProvider.getInstance().runInBackground(() -> mSearchText == null
                ? SurveyManager.readEquipments(mContext, "status=? AND reportType=?", status, mReportType)
                : SurveyManager.readEquipments(mContext, "status=? AND serialNumber LIKE ? AND reportType IN"
                + " (SELECT reportType FROM Questionnaire WHERE questionnaireID LIKE ?)", status, "%" + mSearchText + "%",
                mSurveyId != null ? mSurveyId : "%"), this::showEquipments);
    }

    private void showEquipments(List<Equipment> equipments) {
        // The list is replaced rather than appended, so a repeated load does not duplicate rows.
        mEquipments.clear();
        mEquipments.addAll(equipments);
        mAdapter.notifyDataSetChanged();
        // The empty view is shown only when the query returned no equipment.
        mEmptyView.setVisibility(mEquipments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows show serial number and model; the item id is simply the position.
     */
    private static class EquipmentAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<Equipment> mItems;

        EquipmentAdapter(Context context, List<Equipment> items) {
            mContext = context;
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Equipment getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused, so inflation happens only when the `ListView` has none to
            // offer.
            if (row == null) {
                row = LayoutInflater.from(mContext).inflate(R.layout.cpdp_item_equipment, parent, false);
            }
            Equipment equipment = getItem(position);
            TextView serialNumber = row.findViewById(R.id.cpdp_equipment_serial_number);
            TextView model = row.findViewById(R.id.cpdp_equipment_model);
            serialNumber.setText(equipment.getSerialNumber());
            model.setText(equipment.getModel());
            return row;
        }
    }
}
