/*
 * Tablet navigation menu. It is an expandable list over a shadow overlay, and tapping the overlay
 * hides the menu with a fade. Group clicks on home, wholegoods and settings clear the back stack
 * and navigate through the bridge; every other group click returns false so the list can expand
 * the group. Child clicks go to section screens, most of them only when the network is connected.
 * The host keeps the adapter current through refresh, notifyConnectivityOn/Off and hideWholegoods.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.adapter.NavigationMenuAdapter;

public class MenuFragment extends AbstractFragment  {


    // =============================================================================================
    // ATTRIBUTES
    // =============================================================================================

    private ExpandableListView mListView;
    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    private NavigationMenuAdapter adapter;



    // =============================================================================================
    // LIFECYCLE
    // =============================================================================================


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        mListView = rootView.findViewById(R.id.menu_list);

        // The connectivity state is read only once, when the view is built. Later changes arrive
        // through notifyConnectivityOn and notifyConnectivityOff.
        boolean activate = Checks.isNetworkConnected(getActivity());
        adapter = new NavigationMenuAdapter(getActivity(), mBridge, activate);
        mListView.setAdapter(adapter);

        // - If a click is performed on the overlay, the menu has to be hidden
        rootView.findViewById(R.id.container_shadow)
                .setOnClickListener(v -> hideMenu());

        return rootView;
    }

    private void hideMenu() {
        // The menu is hidden, not removed, so the fragment stays attached and keeps its list and
        // adapter.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .hide(MenuFragment.this).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listeners are attached here because mListView is assigned in onCreateView, which
        // runs before onActivityCreated.
        manageListView();
    }

    private void manageListView() {
        // Returning true consumes the click, so the group does not expand or collapse. Returning
        // false lets ExpandableListView toggle the group as usual.
        mListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {

            boolean consumeFlag = true;

            switch (adapter.getMenuGroup(groupPosition).titleResId) {
                // Enabled
                case R.string.home:
                    mBridge.cleanBackStack();
                    mBridge.showHome(false);
                    break;

                case R.string.section_db_wholegoods:
                    mBridge.cleanBackStack();
                    mBridge.showWholegoods();
                    break;

                case R.string.app_settings:
                    mBridge.cleanBackStack();
                    mBridge.showSettings();
                    break;

                // Expandable groups
                case R.string.section_db_finance:
                case R.string.section_db_parts:
                case R.string.section_db_service:
                    // These groups have children, so the click is passed on to expand them.
                    consumeFlag = false;
                    break;

                // Default
                default:
                    consumeFlag = false;
                    break;
            }
            return consumeFlag;
        });

        mListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // The child's title resource decides where the click goes.
            switch (adapter.getMenuChild(groupPosition, childPosition).titleResId) {
                case R.string.section_db_initial_quality:
                case R.string.section_db_cpdp:
                    mBridge.cleanBackStack();
                    mBridge.showHome(false);
                    mBridge.showInitialQuality(true, true, false, ResourceStrings.DEFAULT_VALUE);
                    break;
                case R.string.section_db_credit_app_status:
                    // When offline nothing happens and the menu stays open, but the click still
                    // counts as handled.
                    if (isConnected()) {
                        mBridge.cleanBackStack();
                        mBridge.showCreditAppStatus();
                    }
                    break;
                case R.string.section_db_quickcalc:
                    if (isConnected()) {
                        mBridge.cleanBackStack();
                        mBridge.showQuickCalc();
                    }
                    break;
                case R.string.section_db_d2d:
                    // When offline or already in the D2D section, the menu is only hidden instead
                    // of opening D2D again.
                    if (isConnected() && ((MainActivity) getActivity()).getSection() != Section.D2D) {
                        mBridge.cleanBackStack();
                        mBridge.showD2d(true);
                    } else {
                        getFragmentManager().beginTransaction().hide(MenuFragment.this).commit();
                    }
                    break;
                case R.string.section_db_thd:
                    if (isConnected()){
                        mBridge.cleanBackStack();
                        mBridge.showWebCMS();
                    }
                    break;
                case R.string.section_db_etim:
                    // Unlike most children, ETIM opens without a network check.
                    mBridge.cleanBackStack();
                    mBridge.showWebETIM();
                    break;

                case R.string.section_db_submit_credit_app:
                    if (isConnected()) {
                        mBridge.cleanBackStack();
                        mBridge.showSubmitCreditApp();
                    }
                    break;

                case R.string.section_db_track_trace:
                    if (isConnected()) {
                        mBridge.cleanBackStack();
                        mBridge.showTrackTraceParts(false);
                    }

                    break;
                case R.string.section_db_ot1:
                    if (isConnected()) {
                        mBridge.cleanBackStack();
                        mBridge.showOt1();
                    }
                    break;
                // Default
                default:
                    break;
            }

            // Every child click is reported as handled, including titles that match no case.
            return true;
        });
    }

    private boolean isConnected() {
        return Checks.isNetworkConnected(getActivity());
    }

    public void refresh() {
        // The null check allows refresh to be called before the view has been created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyConnectivityOn(){
        // No null check is made here, so this and the two methods below require onCreateView to
        // have run.
        adapter.activate();
    }

    public void notifyConnectivityOff(){
        adapter.deactivate();
    }

    public void hideWholegoods() {
        adapter.removeWholegoodsGroup();
    }
}
