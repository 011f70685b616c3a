/*
 * Base screen for the dealer's OT1 incidents: a filter header, a list with an empty-state text and
 * a new-incident button. initView wires the views and creates the presenter, and onActivityCreated
 * asks it for the first load; the presenter answers through showIncidents, showEmptyList or
 * showLoadError. Subclasses decide how the details dialog and new-incident form appear and supply
 * the seven filter values, which getFilters packs into one IncidentFilters. A row tap passes that
 * row's Incident to showIncidentDetailsDialog, and the button opens a blank form.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentFilters;
import com.evvolio.mobiledealerconnect.common.widget.DPSHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dealer parts-support (OT1) incidents: a list under the filter header, a details dialog per row
 * and a button for a new incident.
 */
public abstract class DPSFragment extends AbstractFragment {
    protected View newIncidentButton;
    protected DPSHeaderView header;
    /**
     * Created in initView, so it exists only after the view has been created.
     */
    protected DPSPresenter presenter;
    protected CustomDialog mDialog;

    private ListView mIncidentList;
    private TextView mEmptyText;
    private final IncidentAdapter mAdapter = new IncidentAdapter();

    public abstract void showIncidentDetailsDialog(Incident incident);

    /**
     * keepData and comments have the meaning DPSCreateIncidentFragment.newInstance gives them.
     */
    public abstract void showNewIncidentFragment(boolean keepData, String comments);

    protected abstract String getPartNumberFilter();

    protected abstract String getPsoNumberFilter();

    protected abstract String getOrderNumberFilter();

    protected abstract String getIncidentNumberFilter();

    /**
     * Seven filter values for getFilters; how a subclass reads them, for example from the header,
     * is its own choice.
     */
    protected abstract List<Integer> getStatusFilter();

    protected abstract long getStartDateFilter();

    protected abstract long getEndDateFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dps_base, container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, after the view and presenter exist; it uses no filters until applyFilters is
        // called.
        presenter.loadIncidents();
    }

    protected void initView(View view) {
        header = view.findViewById(R.id.dps_header);
        newIncidentButton = view.findViewById(R.id.dps_new_incident_button);
        mIncidentList = view.findViewById(R.id.dps_incident_list);
        mEmptyText = view.findViewById(R.id.dps_empty_text);
        presenter = new DPSPresenter(this);

        mIncidentList.setAdapter(mAdapter);
        mIncidentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position indexes the adapter's current list, so the row shows the incident from
                // the last load.
                showIncidentDetailsDialog(mAdapter.getItem(position));
            }
        });
        newIncidentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always opens a blank form without the saved draft or prefilled
                // comments.
                showNewIncidentFragment(false, null);
            }
        });
    }

    public void showEmptyList() {
        // Clearing the adapter too means a later row tap cannot reach incidents from an earlier
        // load.
        mAdapter.setIncidents(new ArrayList<Incident>());
        mIncidentList.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    public void showIncidents(ArrayList<Incident> incidents) {
        mAdapter.setIncidents(incidents);
        mIncidentList.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.GONE);
    }

    /**
     * Called by the presenter on failure; the list is emptied first and the error dialog is shown
     * only while the fragment is added.
     */
    void showLoadError() {
        showEmptyList();
        if (isAdded()) {
            mBridge.showGenericErrorDialog(getString(R.string.label_error), getString(R.string.dps_load_error));
        }
    }

    /**
     * Called on each use, so it reflects the subclass's current filter values.
     */
    protected IncidentFilters getFilters() {
        return new IncidentFilters(getPartNumberFilter(), getPsoNumberFilter(), getOrderNumberFilter(),
                getIncidentNumberFilter(), getStatusFilter(), getStartDateFilter(), getEndDateFilter());
    }

    /**
     * Holds the list reference it is given and reports positions as item ids.
     */
    private static class IncidentAdapter extends BaseAdapter {
        private List<Incident> mIncidents = new ArrayList<>();

        void setIncidents(List<Incident> incidents) {
            mIncidents = incidents;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mIncidents.size();
        }

        @Override
        public Incident getItem(int position) {
            return mIncidents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and otherwise inflates a new one, overwriting
            // all five fields either way.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.dps_incident_row, parent, false);
            Incident incident = getItem(position);
            ((TextView) row.findViewById(R.id.dps_row_incident_number)).setText(incident.getIncidentNumber());
            ((TextView) row.findViewById(R.id.dps_row_part_number)).setText(incident.getPartNumber());
            ((TextView) row.findViewById(R.id.dps_row_pso_number)).setText(incident.getPsoNumber());
            ((TextView) row.findViewById(R.id.dps_row_status)).setText(incident.getStatusLabel(parent.getResources()));
            ((TextView) row.findViewById(R.id.dps_row_date)).setText(incident.getDateText());
            return row;
        }
    }
}
