/*
 * Tablet version of the incident list screen. Each filter getter reads one field from the header
 * widget, and onFilterChanged passes the inherited getFilters() result to the presenter. Incident
 * details open in a CustomDialog shown through the bridge, and only the most recent one is kept in
 * mDialog. A new incident is created in a DPSCreateIncidentFragment added over main_container with
 * this fragment as its target, and when that request code returns, the presenter reloads the
 * incidents. The search button container is hidden whenever a list is shown, whether it has items
 * or not.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.dps;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSCreateIncidentFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.FilterItemView;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DpsFragmentImpl extends DPSFragment implements FilterItemView.OnFilterChangedListener {

    // =============================================================================================
    // ATTRIBUTES
    // =============================================================================================

    private static final int NEW_INCIDENT_REQUEST_CODE = 1;
    /**
     * Looked up in initView, so it is null until initView has run, and showEmptyList and
     * showIncidents depend on that order.
     */
    protected RelativeLayout mSearchButtonContainer;

    public static DpsFragmentImpl newInstance() {
        return new DpsFragmentImpl();
    }

    // =============================================================================================
    // INHERITANCE INTERFACE
    // =============================================================================================

    @Override
    protected void initView(View view) {
        // The base setup runs first, then the tablet-specific lookups, button colour and header
        // wiring below.
        super.initView(view);

        mSearchButtonContainer = view.findViewById(R.id.search_container);

        ((CustomButton) newIncidentButton).setTextColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
        // On tablet the footer items are hidden through the bridge as soon as this view is set up.
        mBridge.hideFooterItems();

        // The header gets the bridge and this fragment as its incident listener, so header events
        // can reach onFilterChanged here.
        header.setBridge(mBridge);
        header.setIncidentListener(this);
    }

    @Override
    public void showEmptyList() {
        super.showEmptyList();

        mSearchButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public void showIncidents(ArrayList<Incident> incidents) {
        // Results can arrive after the fragment has been detached, and then getActivity() is null.
        // Those results are dropped instead of touching views that are gone.
        if (getActivity() != null && isAdded()) {
            super.showIncidents(incidents);

            mSearchButtonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showIncidentDetailsDialog(final Incident incident) {
        // The title, size and body layout come from resources, and the incident is attached as the
        // dialog data.
        String title = getResources().getString(R.string.ot1_more_details);
        CustomDialog.Builder builder =
                new CustomDialog.Builder()
                        .setContainerLayout(R.layout.dialog_custom_container_brand_header)
                        .setBodyLayout(R.layout.dialog_ot1_body_incident)
                        .setCancelable(true)
                        .setTitle(title)
                        .setWidth((int) getResources().getDimension(R.dimen.ot1_dialog_details_incident_width))
                        .setHeight((int) getResources().getDimension(R.dimen.ot1_dialog_details_incident_height))
                        .setData(incident);

        CustomDialog dialog = builder.build();

        // The field holds the dialog shown last, and it is dismissed first so that at most one
        // details dialog stays open.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // The new dialog becomes the tracked one only after the old one is dismissed, so the next
        // call dismisses this one.
        mDialog = dialog;
        mBridge.show(dialog);
    }

    @Override
    public void showNewIncidentFragment(boolean keepData, String comments) {
        // Build fragment and register this fragment as target to receive the result
        DPSCreateIncidentFragment createIncidentFragment = DPSCreateIncidentFragment.newInstance(keepData,comments);
        // Setting the target routes the create screen's result back to onActivityResult here with
        // request code 1.
        createIncidentFragment.setTargetFragment(this, NEW_INCIDENT_REQUEST_CODE);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The fragment is added on top, not used as a replacement, so the incident list stays
        // underneath. It is tagged with its simple class name.
        fragmentTransaction.add(R.id.main_container, createIncidentFragment, createIncidentFragment.getClass().getSimpleName());

        // Fade transition for this fragment
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Allow going back to the incident list
        fragmentTransaction.addToBackStack(null);

        // This commits even if the activity state has already been saved, at the cost of the
        // transaction not being restored if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so any return from the create screen reloads the list,
        // whatever resultCode and data hold.
        if (requestCode == NEW_INCIDENT_REQUEST_CODE) {
            presenter.loadIncidents();
        }
    }

    @Override
    protected String getPartNumberFilter() {
        return header.getPartNumber();
    }

    @Override
    protected String getPsoNumberFilter() {
        return header.getPsoNumber();
    }

    @Override
    protected String getOrderNumberFilter() {
        return header.getOrderNumber();
    }

    @Override
    protected String getIncidentNumberFilter() {
        return header.getIncidentNumber();
    }

    @Override
    protected List<Integer> getStatusFilter() {
        // The header reports -1 when no status is chosen, and null is returned then. Otherwise the
        // status is wrapped in a one-item list, so a status of 3 gives [3].
        if (header.getStatus() == -1) {
            return null;
        } else {
            return Collections.singletonList(header.getStatus());
        }
    }

    @Override
    protected long getStartDateFilter() {
        return header.getStartDateFilter();
    }

    @Override
    protected long getEndDateFilter() {
        return header.getEndDateFilter();
    }

    @Override
    public void onFilterChanged() {
        // Every filter change sends the full current filter set to the presenter, not only the
        // field that changed.
        presenter.applyFilters(getFilters());
    }
}
