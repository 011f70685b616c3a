/*
 * Tablet main screen: builds the custom action bar, keeps a side menu fragment that starts hidden,
 * and turns each navigation request from the shared MainActivity into a tablet fragment in the
 * main container. Every fragment shown through show refreshes the menu and then hides it.
 * Connectivity callbacks switch the action bar and menu between online and off-line states. A
 * footer click goes to the current page first when that page handles footer items.
 */
package com.evvolio.mobiledealerconnect.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebCmsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebETIMFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.EquipmentsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.financeplus.SubmitCreditAppFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.actionbar.ActionBarDefault;
import com.evvolio.mobiledealerconnect.tablet.fragment.cpdp.DashboardFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.cpdp.EquipmentDetailFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.cpdp.QuestionnaireFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.d2d.D2DAbstractFooter;
import com.evvolio.mobiledealerconnect.tablet.fragment.d2d.D2DFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.MenuSyncContentDialogFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.NotificationReportDialogFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.UserDialogFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.dps.DpsFragmentImpl;
import com.evvolio.mobiledealerconnect.tablet.fragment.home.HomeFragmentTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.home.MenuFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.quickcalc.QuickCalcMainFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.trackandtrace.PartsDetailFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.trackandtrace.PartsSearchFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsHomeFragment;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.io.Serializable;
import java.util.List;

public class MainActivityTablet extends MainActivity {

    private ActionBarDefault mActionBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarDefault();
        showMenu(false);
        initFooter();
    }

    /**
     * With no current profile it opens login and closes this screen. Otherwise it clears the back
     * stack first, so home becomes its root.
     */
    @Override
    public void showHome(boolean addToBackStack) {
        if(SessionDataManager.getInstance().getCurrentProfile()==null) {
            showLoginActivity();
            finish();
        }else{
            cleanBackStack();
            show(HomeFragmentTablet.newInstance(), addToBackStack);
            super.showHome(addToBackStack);
        }
    }

    /**
     * Back first closes an open menu, and normal back handling runs only when the menu is already
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (isMenuShown()) {
            showMenu(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void showLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void showWebCMS() {
        WebCmsFragment fragment = WebCmsFragment.newInstance();
        show(fragment, true);
        super.showWebCMS();
    }

    @Override
    public void showWebETIM() {
        WebETIMFragment fragment = WebETIMFragment.newInstance();
        show(fragment, true);
        super.showWebETIM();
    }

    @Override
    public void showCreditAppStatus() {
        super.showCreditAppStatus();
    }

    /**
     * Builds a new hub on every call from a hub name, a connection string and the application
     * context.
     */
    @Override
    public NotificationHub getNotificationHub() {
        return new NotificationHub(
                "YOUR_NOTIFICATION_HUB_NAME",
                "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
                getApplicationContext());
    }

    @Override
    public void showSubmitCreditApp() {
        SubmitCreditAppFragment fragment = SubmitCreditAppFragment.newInstance();
        show(fragment, true);
    }

    @Override
    public void showActionBarStandardButtons() {
        mActionBar.showStandardButtons();
    }

    /**
     * The listeners follow the ActionBarDefault constructor order: title, logo, sync, user,
     * connection, bell. A title tap notifies only the first registered header-home consumer and
     * then toggles the menu. A logo tap clears the back stack and shows home without adding it to
     * the stack.
     */
    @Override
    public void initActionBarDefault() {
        mActionBar = new ActionBarDefault(getApplicationContext(), getSupportActionBar(), view -> {
            if (!mHeaderHomePressedConsumers.isEmpty()) {
                mHeaderHomePressedConsumers.getFirst().onHeaderHomePressed();
            }
            toggleMenu();
        }, v -> {
            cleanBackStack();
            showHome(false);
        }, v -> showMenuSync(), v -> showUserDialog(), v -> showPopupErrorConnection(), v -> showMenuNotificationReports());
    }

    /**
     * The fragment is registered with the inherited back-press consumers before it is shown.
     */
    @Override
    public void showWholegoods() {
        WholegoodsHomeFragment fragment = WholegoodsHomeFragment.newInstance();
        super.registerBackPressedConsumer(fragment);
        show(fragment, true);
        super.showWholegoods();
    }


    @Override
    public void showTrackTraceParts(boolean addToBackStack) {
        show(PartsSearchFragment.newInstance(), addToBackStack);
        super.showTrackTraceParts(addToBackStack);
    }


    @Override
    public void showD2d(final boolean addToBackStack) {
        // The D2D fragment is always opened with the fixed string "Requests".
        show(D2DFragment.newInstance("Requests"), addToBackStack);
        super.showD2d(addToBackStack);
    }

    public void showQuickCalcResultDialog(String textBig, String textRegular, float result, int type) {

    }

    @Override
    public void showOt1() {
        show(DpsFragmentImpl.newInstance(), true);
        super.showOt1();
    }

    @Override
    protected void showPartsDetail(List<Item> items) {
        PartsDetailFragment fragment = PartsDetailFragment.newInstance(items);
        show(fragment, true);
    }

    @Override
    protected void showPartsDetail(List<Item> items, int pso) {
        PartsDetailFragment fragment = PartsDetailFragment.newInstance(items, pso);
        show(fragment, true);
    }

    /**
     * Passes the closing on only when the current page is a PartsDetailFragment, and does nothing
     * for any other page.
     */
    @Override
    public void notifyPartsDetailDialogClosing() {
        AbstractFragment f = getCurrentPage();
        if (f instanceof PartsDetailFragment) {
            ((PartsDetailFragment) f).notifyDialogClosed();
        }
    }

    /**
     * Finds the menu by its container id in the support fragment manager and casts it.
     */
    private MenuFragment getMenu() {
        return (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu);
    }

    private boolean isMenuShown() {
        return getMenu().isVisible();
    }

    private void toggleMenu() {
        showMenu(!isMenuShown());
    }

    /**
     * commitAllowingStateLoss does not throw when the activity state is already saved, but a
     * change made then may be lost when the state is restored.
     */
    void showMenu(boolean show) {
        MenuFragment menuFragment = getMenu();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (show) {
            trans.show(menuFragment);
        } else {
            trans.hide(menuFragment);
        }
        trans.commitAllowingStateLoss();
    }

    /**
     * The cast to Serializable fails at run time unless the list implementation is Serializable.
     * The result comes back under request code 10, with a slide animation.
     */
    @Override
    public final void showHotspotActivity(List<Image> images, int selected) {
        Intent intent = new Intent(getApplicationContext(), HotspotActivity.class);
        intent.putExtra("BUNDLE_KEY_IMAGES", (Serializable) images);
        intent.putExtra("BUNDLE_KEY_SELECTED_IMAGE", selected);
        startActivityForResult(intent, 10);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * After the parent shows the fragment, the menu is refreshed if it exists and then always
     * hidden, so navigation closes it.
     */
    @Override
    public void show(AbstractFragment fragment, boolean addToBackStack) {
        super.show(fragment, addToBackStack);
        MenuFragment menuFragment = getMenu();
        if (menuFragment != null) {
            menuFragment.refresh();
        }
        showMenu(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public int getFooter() {
        return R.id.footer_container;
    }

    @Override
    public int getMainContainer() {
        return R.id.main_container_activity;
    }

    @Override
    public void showQuickCalc() {
        QuickCalcMainFragment fragment = QuickCalcMainFragment.newInstance();
        show(fragment, true);
        super.showQuickCalc();
    }

    public void switchToPartsMoreDetail(Item item) {
    }

    public void showUserDialog() {
        show(UserDialogFragment.newInstance());
    }

    /**
     * Order: the action bar goes online, then the menu is notified, then the sync report job
     * starts.
     */
    @Override
    public void notifyConnectivityOn() {
        mActionBar.setOnline();
        MenuFragment menu = getMenu();
        if (menu != null) {
            menu.notifyConnectivityOn();
        }
        startSyncReportJob();
    }

    /**
     * Shows the connection error popup first, then puts the action bar and menu into the off-line
     * state.
     */
    @Override
    public void notifyConnectivityOff() {
        showPopupErrorConnection();
        doActionBarOffline();
    }

    private void doActionBarOffline() {
        mActionBar.setOffline();
        MenuFragment menu = getMenu();
        if (menu != null) {
            menu.notifyConnectivityOff();
        }
    }

    public void showMenuSync() {
        show(MenuSyncContentDialogFragment.newInstance());
    }

    public void showMenuNotificationReports() {
        show(NotificationReportDialogFragment.newInstance());
    }

    @Override
    public void notifyMenuWholegoodsDisabled() {
        MenuFragment menu = getMenu();
        menu.hideWholegoods();
    }

    @Override
    public void showStatusPopupDialog(StatusDialogPopupFragment.StatusDialogListener dialogListener, int messageId) {
        show(StatusDialogPopupFragment.newInstance(dialogListener, messageId));
    }

    /**
     * With showAll the back stack is cleared first, so the dashboard becomes the only entry. It is
     * stored under its own back-stack state name.
     */
    @Override
    public void showInitialQuality(final boolean fromDB, final boolean showAll, boolean skipDashboard, String reportType) {
        if (showAll) {
            cleanBackStack();
        }

        DashboardFragment dashboardFragment = DashboardFragment.newInstance(fromDB, skipDashboard, reportType);
        showWithBackStackState(dashboardFragment, dashboardFragment.getBackStackStateName(), true);
        super.showInitialQuality(fromDB, showAll, skipDashboard, reportType);
    }

    @Override
    public void showEquipmentDetail(Equipment equipment) {
        EquipmentDetailFragment equipmentDetailFragment = EquipmentDetailFragment.newInstance(equipment);
        // Enters from the right and exits to the left, and popping plays the reverse pair.
        showWithBackStackState(equipmentDetailFragment, equipmentDetailFragment.getBackStackStateName(), true
                , R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right, false);
    }

    @Override
    public void showQuestionnaireFragment(Questionnaire questionnaire, Equipment equipment, boolean readOnly, String reportType, String reportId) {
        QuestionnaireFragment questionnaireFragment = QuestionnaireFragment.newInstance(questionnaire, equipment, readOnly, reportType, reportId);
        showWithBackStackState(questionnaireFragment, questionnaireFragment.getBackStackStateName(), true
                , R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right, false);
    }

    @Override
    public void manageAlertIconReport() {
        if (mActionBar != null) {
            mActionBar.refreshReportAlert();
        }
    }

    @Override
    public void showEquipments(String reportType, int status, boolean fromDB) {
        EquipmentsFragment equipmentsFragment = EquipmentsFragment.newInstance(reportType, status, fromDB);
        showWithBackStackState(equipmentsFragment, equipmentsFragment.getBackStackStateName(), true
                , R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right, false);
    }

    @Override
    public void showActionBarButton(final String text, final View.OnClickListener onClickListener) {
        // Null text hides the action button and restores the standard buttons.
        mActionBar.showActionButton(text, onClickListener);
    }

    /**
     * A page that implements D2DAbstractFooter handles the item first. Because of the
     * short-circuit, the inherited handling runs only when that page returns false or the page is
     * of another type.
     */
    @Override
    public boolean onFooterItemClicked(FooterItem item) {
        AbstractFragment currentPage = getCurrentPage();
        return (currentPage instanceof D2DAbstractFooter ?
                ((D2DAbstractFooter) currentPage).onFooterItemClickListener(item) : false)
                || super.onFooterItemClicked(item);
    }

}
