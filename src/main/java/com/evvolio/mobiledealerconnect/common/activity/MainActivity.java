/*
 * Adds to the page host everything the shared navigation interface asks for: section bookkeeping,
 * back and home-button consumers, a connectivity watcher, a progress overlay, dialogs and
 * hand-offs to outside apps. A back press goes through the consumer list before the current page
 * and the default handler. Connectivity is watched only between onStart and onStop, and the first
 * reading ever is a baseline, not a change. Most top-level show methods only record the Section;
 * credit app status and settings also show their page. Parts searches are stored by PSO in the
 * PartsHistory table and read back for the history view.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.callback.LocalSearchCallback;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.applicationstatus.CreditAppStatusFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractQuestionnaireFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.EquipmentsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsHomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsDetailFragment;
import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsSearchFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.listener.BackPressedConsumer;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomePressedConsumer;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.network.request.DealerPortalTokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.SearchPartsRequest;
import com.evvolio.mobiledealerconnect.common.network.request.SingleSignOnRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The main host: pages, back handling, consumers, connectivity, dialogs and the section
 * bookkeeping behind the tablet's show* methods.
 */
public abstract class MainActivity extends AbstractActivity implements MainNavigationView {

    /**
     * Tag of the connection error dialog; looking it up keeps a second copy from opening.
     */
    private static final String TAG_CONNECTION_ERROR = "tag_connection_error";

    /** Newest first; the tablet's action-bar title notifies getFirst(). */
    protected final LinkedList<HeaderHomePressedConsumer> mHeaderHomePressedConsumers = new LinkedList<>();
    /** Newest first. */
    private final LinkedList<BackPressedConsumer> mBackPressedConsumers = new LinkedList<>();

    /**
     * Main-looper handler, so search callbacks and delayed dialogs run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the show* methods and setSection; after a restore it stays null until one of them
     * runs, since onPostCreate calls showHome only for a new activity.
     */
    private Section mSection;
    /**
     * The overlay while it is shown and null otherwise, which lets show and hide ignore repeated
     * calls.
     */
    private View mProgressWheel;
    /** Last known network state; null until the first onStart. */
    private Boolean mConnected;

    /**
     * Live only between onStart and onStop; a change while stopped is caught by the check in the
     * next onStart, because mConnected is kept across the stop.
     */
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnectivity();
        }
    };

    /**
     * Home is shown once for a new activity, after the subclass's onCreate has set up its bars.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showHome(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The direct check handles the start itself, so a broadcast of the current state arriving
        // after registration finds no change.
        updateConnectivity();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mConnectivityReceiver);
        super.onStop();
    }

    /**
     * The state found at the first start is the starting point (the action bar and menu read it
     * themselves, and online the profile's reports sync); each later change is reported.
     */
    private void updateConnectivity() {
        boolean connected = Checks.isNetworkConnected(this);
        if (mConnected == null) {
            mConnected = connected;
            // Example: a first start online with a profile syncs the reports; a first start
            // offline records false, and a later switch to online calls notifyConnectivityOn
            // instead.
            if (connected && SessionDataManager.getInstance().getCurrentProfile() != null) {
                startSyncReportJob();
            }
            return;
        }
        // A Boolean compared with a boolean is unboxed, so this compares values, not references.
        if (mConnected == connected) {
            return;
        }
        mConnected = connected;
        if (connected) {
            notifyConnectivityOn();
        } else {
            notifyConnectivityOff();
        }
    }

    /**
     * Back goes to the newest visible back consumer, then to the current page, then to the
     * default back. Consumers whose fragment is gone are dropped.
     */
    @Override
    public void onBackPressed() {
        AbstractFragment page = getCurrentPage();
        Iterator<BackPressedConsumer> iterator = mBackPressedConsumers.iterator();
        while (iterator.hasNext()) {
            BackPressedConsumer consumer = iterator.next();
            // Consumers that are not fragments are always asked; fragments are asked only while
            // attached and visible.
            if (consumer instanceof Fragment) {
                Fragment fragment = (Fragment) consumer;
                if (fragment.getActivity() == null) {
                    // Removed through the iterator, since removing from the list directly inside
                    // this loop would throw ConcurrentModificationException.
                    iterator.remove();
                    continue;
                }
                if (!fragment.isVisible()) {
                    continue;
                }
            }
            if (consumer.onActivityBackPressed()) {
                return;
            }
            // The page has already been asked as a consumer, so it is not asked again below.
            // Example: a hidden fragment is skipped, the page returns false, and the press goes to
            // the default handler.
            if (consumer == page) {
                page = null;
            }
        }
        if (page != null && page.onActivityBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    protected abstract void showLoginActivity();

    protected abstract void showPartsDetail(List<Item> items);

    protected abstract void showPartsDetail(List<Item> items, int pso);

    protected abstract NotificationHub getNotificationHub();

    /** Sends the reports waiting for the connection, then stores the current profile's survey. */
    protected void startSyncReportJob() {
        // Each call refreshes the report alert icon through manageAlertIconReport when it reports
        // back.
        SurveyManager.getInstance().sendPending(this, sent -> manageAlertIconReport());
        SurveyManager.getInstance().sync(this, this::manageAlertIconReport);
    }

    public void setSection(Section section) {
        mSection = section;
    }

    public Section getSection() {
        return mSection;
    }

    // Pages and back stack

    @Override
    public void cleanBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // A null name with INCLUSIVE empties the whole stack. The pop is skipped when the stack is
        // empty or state is saved, but resetFooter runs either way.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // A fresh top-level page brings its own footer.
        resetFooter();
    }

    @Override
    public void showAdding(AbstractFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // add, not replace: the old page stays in the container under the new one, and a back
        // press pops the add to show it again.
        fm.beginTransaction()
                .add(getMainContainer(), fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getBackStackStateName())
                .commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    public void hideAndDestroyFragment() {
        AbstractFragment page = getCurrentPage();
        if (page != null) {
            // Neither put on the back stack nor executed at once, so getCurrentPage can still
            // return the page until the transaction runs.
            getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isSelected(Class<? extends AbstractFragment> type) {
        // Subclasses count as a match; a null type or an empty container gives false.
        return type != null && type.isInstance(getCurrentPage());
    }

    @Override
    public void showProgressWheel() {
        if (mProgressWheel != null) {
            return;
        }
        FrameLayout overlay = new FrameLayout(this);
        overlay.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_progress_scrim));
        // Clickable so the page underneath takes no touches while the wheel turns.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added over android.R.id.content, so the overlay covers the whole layout, footer
        // included.
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressWheel = overlay;
    }

    @Override
    public void hideProgressWheel() {
        if (mProgressWheel == null) {
            return;
        }
        ((ViewGroup) mProgressWheel.getParent()).removeView(mProgressWheel);
        mProgressWheel = null;
    }

    // Consumers

    @Override
    public void registerBackPressedConsumer(BackPressedConsumer consumer) {
        // A consumer already in the list keeps its place instead of moving to the front.
        if (!mBackPressedConsumers.contains(consumer)) {
            mBackPressedConsumers.addFirst(consumer);
        }
    }

    @Override
    public void unregisterBackPressedConsumer() {
        // Drops the newest consumer whoever registered it; on an empty list this does nothing.
        mBackPressedConsumers.pollFirst();
    }

    @Override
    public void unregisterBackPressedConsumer(BackPressedConsumer backPressedConsumer) {
        mBackPressedConsumers.remove(backPressedConsumer);
    }

    @Override
    public void registerHeaderHomePressedConsumer(HeaderHomePressedConsumer consumer) {
        // Unlike back consumers, the same consumer can be added more than once.
        mHeaderHomePressedConsumers.addFirst(consumer);
    }

    @Override
    public void unregisterHeaderHomePressedConsumer() {
        mHeaderHomePressedConsumers.pollFirst();
    }

    // Footer

    /**
     * A parts detail page gets the click; on the parts search page HISTORY opens the stored
     * searches. D2D pages were already asked by the subclass.
     */
    @Override
    public boolean onFooterItemClicked(FooterItem item) {
        // The first matching page type decides the handler and returns its answer.
        AbstractFragment page = getCurrentPage();
        if (page instanceof AbstractPartsDetailFragment) {
            return ((AbstractPartsDetailFragment) page).onFooterItemClickListener(item);
        }
        if (page instanceof AbstractPartsSearchFragment) {
            // HISTORY is matched by comparing the item's title with the localised label; any other
            // item on the search page is left unhandled.
            if (getString(R.string.label_history_uppercase).equals(item.title)) {
                showPartsHistory();
                return true;
            }
            return false;
        }
        if (page instanceof AbstractQuestionnaireFragment) {
            return ((AbstractQuestionnaireFragment) page).onFooterItemClickListener(item);
        }
        return super.onFooterItemClicked(item);
    }

    // Top-level areas: the subclass shows its page, these keep the section.

    @Override
    public void showHome(boolean addToBackStack) {
        // Also run from onPostCreate for a new activity, so a fresh screen starts in the MAIN
        // section.
        setSection(Section.MAIN);
    }

    @Override
    public void showWholegoods() {
        setSection(Section.WHOLEGOODS);
    }

    @Override
    public void showTrackTraceParts(boolean addToBackStack) {
        setSection(Section.TRACK_TRACE);
    }

    @Override
    public void showD2d(boolean addToBackStack) {
        setSection(Section.D2D);
    }

    @Override
    public void showOt1() {
        setSection(Section.OT1);
    }

    @Override
    public void showQuickCalc() {
        setSection(Section.QUICKCALC);
    }

    @Override
    public void showWebCMS() {
        setSection(Section.WEB_CMS);
    }

    @Override
    public void showWebETIM() {
        setSection(Section.WEB_ETIM);
    }

    @Override
    public void showInitialQuality(boolean fromDB, boolean showAll, boolean skipDashboard, String reportType) {
        setSection(Section.INITIAL_QUALITY);
    }

    @Override
    public void showCreditAppStatus() {
        // One of the two area methods that show their own page here, put on the back stack before
        // the section is set.
        show(CreditAppStatusFragment.newInstance(), true);
        setSection(Section.CREDIT_APP_STATUS);
    }

    @Override
    public void showSettings() {
        show(SettingsHomeFragment.newInstance(), true);
        setSection(Section.SETTINGS);
    }

    /**
     * Opens the first enabled of submit credit app, quick calc and credit app status.
     */
    @Override
    public void showFinancialServices() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        // No current profile means nothing opens.
        if (profile == null) {
            return;
        }
        // Example: with submit credit app disabled and quick calc enabled, quick calc opens
        // whatever credit app status says; with all three disabled nothing opens.
        if (profile.isSectionEnabled(R.string.section_db_submit_credit_app, this)) {
            showSubmitCreditApp();
        } else if (profile.isSectionEnabled(R.string.section_db_quickcalc, this)) {
            showQuickCalc();
        } else if (profile.isSectionEnabled(R.string.section_db_credit_app_status, this)) {
            showCreditAppStatus();
        }
    }

    /**
     * Opens the first enabled of web CMS, ETIM and initial quality.
     */
    @Override
    public void showService() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        if (profile == null) {
            return;
        }
        // The same first-enabled order; with none of the three enabled nothing opens.
        if (profile.isSectionEnabled(R.string.section_db_thd, this)) {
            showWebCMS();
        } else if (profile.isSectionEnabled(R.string.section_db_etim, this)) {
            showWebETIM();
        } else if (profile.isSectionEnabled(R.string.section_db_initial_quality, this)) {
            showInitialQuality(true, false, false, ResourceStrings.DEFAULT_VALUE);
        }
    }

    @Override
    public void showParts() {
        showTrackTraceParts(true);
    }

    // Login and session

    @Override
    public void showCreatePinFragment() {
        // This activity handles no login step, so each of these goes back to the login activity.
        showLoginActivity();
    }

    @Override
    public void showLoginWithUsernamePassword() {
        showLoginActivity();
    }

    @Override
    public void loginWithPassword(User user, UserSettings userSettings) {
        showLoginActivity();
    }

    /**
     * Works offline too: the session ends here, and the login screen follows.
     */
    @Override
    public void logout(boolean clearUser, LogoutRequest.LogoutCallback logoutCallback) {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        // Offline, or with no profile, the callback hears success at once and no request is sent;
        // online the callback waits for LogoutRequest.
        if (profile != null && Checks.isNetworkConnected(this)) {
            LogoutRequest.send(profile.getUserId(), logoutCallback);
        } else if (logoutCallback != null) {
            logoutCallback.onLogoutSuccess();
        }
        // The local session ends right after the request is sent, without waiting for its answer.
        SessionDataManager.getInstance().setCurrentProfile(null);
        if (clearUser) {
            LoginManager.getInstance().clearLastActiveUser(this);
        }
        getNotificationHub().unregister();
        showLoginActivity();
        // Closing this activity means back from the login screen does not return to it.
        finish();
    }

    /**
     * The menu builds its groups once, so a new activity starts navigation for the new profile.
     */
    @Override
    public void switchProfile(RelatedProfile selectProfile) {
        SessionDataManager.getInstance().setCurrentProfile(selectProfile);
        // getClass() starts the concrete subclass, not MainActivity itself.
        startActivity(new Intent(this, getClass()));
        finish();
    }

    // Parts

    /**
     * A failed search opens an empty detail page, which shows the error message.
     */
    @Override
    public void searchOnline(final int pso) {
        NetworkManager.getInstance().searchParts(new SearchPartsRequest.Listener(mHandler) {
            @Override
            public void onSuccess(SearchResponse response) {
                hideProgressWheel();
                // Saved before the page opens, so a later history view includes this search.
                savePartsDataPermanently(response, pso);
                showPartsDetail(response.getItems(), pso);
            }

            @Override
            public void onError(String message) {
                hideProgressWheel();
                // An empty list, not null, so the detail page gets a list it can show as empty.
                showPartsDetail(new ArrayList<Item>(), pso);
            }

            @Override
            public void onStatusError(int statusCode) {
                hideProgressWheel();
                showPartsDetail(new ArrayList<Item>(), pso);
            }
        }, pso);
    }

    /**
     * One row per PSO, replaced by a newer search; PSO 0 (no number typed) is not kept.
     */
    @Override
    public void savePartsDataPermanently(SearchResponse response, int pso) {
        if (response == null || pso == 0) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copied into an ArrayList, which is Serializable, so the whole result is written as
            // one object.
            out.writeObject(new ArrayList<>(response.getItems()));
            // Closed before toByteArray so that buffered object data is flushed into the byte
            // array.
            out.close();
            DatabaseAccess.getInstance(this).getWritableDatabase().execSQL(
                    "INSERT OR REPLACE INTO PartsHistory (pso, items, savedAt) VALUES (?, ?, ?)",
                    new Object[]{pso, bytes.toByteArray(), System.currentTimeMillis()});
        } catch (IOException e) {
            // A failure is logged and nothing is saved; the caller still shows the results.
            Logger.error(e.getMessage(), e);
        }
    }

    /**
     * The saved items, newest search first.
     */
    @Override
    public void searchLocal(LocalSearchCallback callback) {
        List<Item> items = new ArrayList<>();
        Cursor cursor = DatabaseAccess.getInstance(this).query("SELECT items FROM PartsHistory ORDER BY savedAt DESC", null);
        try {
            // Each row's blob holds one serialized list, appended in row order, so items from
            // newer searches come first and an item found by two searches appears twice.
            while (cursor.moveToNext()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                items.addAll((List<Item>) in.readObject());
            }
        } catch (IOException | ClassNotFoundException e) {
            Logger.error(e.getMessage(), e);
        } finally {
            cursor.close();
        }
        // The callback runs on the calling thread with whatever was read, which may be an empty
        // list.
        callback.onSuccess(items);
    }

    @Override
    public void showPartsHistory() {
        searchLocal(new LocalSearchCallback() {
            @Override
            public void onSuccess(List<Item> results) {
                showPartsDetail(results);
            }
        });
    }

    // Wholegoods, collections and web

    @Override
    public void getWholegoodsNavigationTree(NavigationTreeRequest.NavigationTreeCallback callback, String authToken) {
        // Needs a current profile; the tree is requested for that profile's dealer brand.
        NavigationTreeRequest.send(SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId(), callback);
    }

    /**
     * The first argument is the content id, the second the content's service.
     */
    @Override
    public void getWholegoodsContent(String contentId, String contentService, WholegoodsContentRequest.WholegoodsContentCallback callback) {
        WholegoodsContentRequest.send(contentId, contentService, callback);
    }

    @Override
    public void getCollections(DataProvider.ResultCallback<List<Collection>> resultCallback, Profile currentProfile) {
        CollectionsManager.getInstance(this).loadCollections(currentProfile, resultCallback);
    }

    @Override
    public void showCollectionEdit(AbstractResource resource, CollectionEditFragment.CollectionEditSaveListener saveListener, CollectionEditFragment.EditMode editMode) {
        show(CollectionEditFragment.newInstance(resource, editMode, saveListener, null));
    }

    @Override
    public void showVideo(Video video) {
        // A video without a URL does nothing.
        if (video.getUrl() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The wildcard type lets any installed video player offer to open the URL.
        intent.setDataAndType(Uri.parse(video.getUrl()), "video/*");
        startExternal(intent);
    }

    @Override
    public void showHotspotDetail(Hotspot hotspot) {
        show(createOkDialog(hotspot.getTitle(), hotspot.getDescription()));
    }

    @Override
    public void applicationSingleSignOn(String serviceUrl, SingleSignOnRequest.SingleSignOnCallback callback) {
        SingleSignOnRequest.send(SessionDataManager.getInstance().getCurrentProfile(), serviceUrl, callback);
    }

    @Override
    public void getDealerPortalToken(DealerPortalTokenRequest.DealerPortalTokenCallback callback, String dealerPortalServiceCode, boolean useWebview, String targetUrl) {
        DealerPortalTokenRequest.send(SessionDataManager.getInstance().getCurrentProfile(), dealerPortalServiceCode, targetUrl, callback);
    }

    @Override
    public void showWebViewFragment(String url, boolean restoreActivityLayout) {
        openLink(url);
    }

    @Override
    public void showDocument(String title, String url) {
        openLink(url);
    }

    @Override
    public void showPdf(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "application/pdf");
        startExternal(intent);
    }

    @Override
    public void openLink(String url) {
        startExternal(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void sendEmail(String emailTo, String title, File file, String emailText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        if (file != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        // The chooser shows the subject as its title and lets the user pick the mail app.
        startExternal(Intent.createChooser(intent, title));
    }

    private void startExternal(Intent intent) {
        // A missing handler app or a rejected file URI is logged, and the call otherwise returns
        // quietly.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | FileUriExposedException e) {
            Logger.error(e.getMessage(), e);
        }
    }

    // Quality

    @Override
    public void showEquipmentsSearchResult(String searchText, int status, String surveyId) {
        EquipmentsFragment fragment = EquipmentsFragment.newSearchInstance(searchText, status, surveyId);
        // Shown under its own back-stack name, so searching again replaces the earlier result page
        // instead of stacking another.
        showWithBackStackState(fragment, fragment.getBackStackStateName(), true);
    }

    @Override
    public void showLookupBySerialNumber(String serialNumber) {
        showEquipmentsSearchResult(serialNumber, SurveyReport.STATUS_ACTIVE, null);
    }

    @Override
    public void showConfirmSendQuestionnairePopup(View.OnClickListener confirmSendQuestionnaireClickListener, View.OnClickListener cancelSendQuestionnaireClickListener, CompoundButton.OnCheckedChangeListener eAgreementChangeListener, boolean isMenuClick, String popUpTitle, String popUpMessage) {
        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle(popUpTitle)
                .setBodyLayout(R.layout.dialog_custom_body_label)
                .setMessage(popUpMessage)
                .setButtonsLayout(R.layout.dialog_custom_buttons_2)
                .setLeftButton(R.id.btn_left, getString(R.string.alert_btn_cancel), -1, toDialogListener(cancelSendQuestionnaireClickListener))
                .setRightButton(R.id.btn_right, getString(R.string.alert_btn_ok), -1, toDialogListener(confirmSendQuestionnaireClickListener))
                .build();
        show(dialog);
        // Executed at once so the dialog's view exists when the checkbox is added below it.
        getSupportFragmentManager().executePendingTransactions();
        CheckBox agreement = new CheckBox(this);
        agreement.setText(R.string.cpdp_questionnaire_e_agreement);
        agreement.setOnCheckedChangeListener(eAgreementChangeListener);
        ((ViewGroup) dialog.getView().findViewById(R.id.custom_dialog_body)).addView(agreement);
    }

    @Override
    public void showDatePickerPopupDialog(DatePickerDialogFragment.DateSelectListener dialogListener, CalendarDatePickerDialogFragment.OnDateSetListener onDateSetListener, String dialogTitle, Long minDate, Long maxDate, Long selectedDate) {
        CalendarDatePickerDialogFragment picker = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(onDateSetListener)
                .setDoneText(getString(R.string.alert_btn_ok))
                .setCancelText(getString(R.string.alert_btn_cancel));
        // Either bound may be null and is passed on as null.
        if (minDate != null || maxDate != null) {
            picker.setDateRange(minDate != null ? new MonthAdapter.CalendarDay(minDate) : null,
                    maxDate != null ? new MonthAdapter.CalendarDay(maxDate) : null);
        }
        if (selectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            // The millis are read in the device's default time zone, so the preselected day is the
            // local date.
            calendar.setTimeInMillis(selectedDate);
            picker.setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        picker.show(getSupportFragmentManager(), CalendarDatePickerDialogFragment.class.getName());
    }

    @Override
    public void showDarCommentAddImagePopupFragment(CpdpCommentAddImagePopupFragment.CommentImagePickListener commentImagePickListener) {
    }

    @Override
    public void showEquipmentListDialog(Equipment equipment, EquipmentListDialogFragment.EquipmentSelectListener equipmentSelectListener) {
    }

    @Override
    public void showPopupAsisUploadFiles(String title, UploadAsistFileDialogFragment.UploadListener uploadListener) {
    }

    @Override
    public void showDownloadContentDialog(List<Content> contentList, ConfirmDownloadContentDialogFragment.DownloadConfirmListener downloadConfirmListener, boolean tabletProfile) {
    }

    @Override
    public void showDeletingContentDialog(String title, File file, boolean deletingAll, DeletingContentDialogFragment.DeleteConfirmListener deleteConfirmListener) {
    }

    // Popups

    @Override
    public void showPopupErrorConnection() {
        FragmentManager fm = getSupportFragmentManager();
        // No second error dialog while one is open, and none once state is saved, where
        // DialogFragment.show would throw.
        if (fm.findFragmentByTag(TAG_CONNECTION_ERROR) != null || fm.isStateSaved()) {
            return;
        }
        createOkDialog(getString(R.string.activity_connection_error_title),
                getString(R.string.activity_connection_error_message))
                .show(fm, TAG_CONNECTION_ERROR);
    }

    @Override
    public void showGenericErrorDialog(String title, String message) {
        show(createOkDialog(title, message));
    }

    /**
     * The dialog appears after sleep milliseconds.
     */
    @Override
    public void showGenericErrorDialog(final String error, final String errorDescription, int sleep) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable fires, since the activity can finish or save its state
                // during the delay.
                if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                    showGenericErrorDialog(error, errorDescription);
                }
            }
        }, sleep);
    }

    @Override
    public void showGenericErrorDialogFragment(String title, String message) {
        showGenericErrorDialog(title, message);
    }

    @Override
    public void showGenericOkPopup(int title, int message, int btnPos, int btnCancel, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean isAlertIcon) {
        // The message id becomes a string; everything else passes through unchanged.
        showGenericOkPopupBodyString(title, btnPos, btnCancel, getString(message), onOkClickListener, onCancelClickListener, isAlertIcon);
    }

    /**
     * btnCancel 0 gives a single OK button. isAlertIcon has no view to act on.
     */
    @Override
    public void showGenericOkPopupBodyString(int title, int btnPos, int btnCancel, String message, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean isAlertIcon) {
        // A title of 0 gives no title text.
        CustomDialog.Builder builder = new CustomDialog.Builder()
                .setTitle(title != 0 ? getString(title) : null)
                .setBodyLayout(R.layout.dialog_custom_body_label)
                .setMessage(message);
        // Example: btnCancel 0 gives one centre button labelled from btnPos; any other string id
        // puts the cancel label on the left and btnPos on the right.
        if (btnCancel != 0) {
            builder.setButtonsLayout(R.layout.dialog_custom_buttons_2)
                    .setLeftButton(R.id.btn_left, getString(btnCancel), -1, toDialogListener(onCancelClickListener))
                    .setRightButton(R.id.btn_right, getString(btnPos), -1, toDialogListener(onOkClickListener));
        } else {
            builder.setButtonsLayout(R.layout.dialog_custom_buttons_1)
                    .setRightButton(R.id.btn_center, getString(btnPos), -1, toDialogListener(onOkClickListener));
        }
        show(builder.build());
    }

    @Override
    public void showCreditAppStatusDetails(String status, String fileName, String receivedDate) {
        // The file name is the title, and status and received date share the body on two lines.
        show(createOkDialog(fileName, status + "\n" + receivedDate));
    }

    /**
     * Shared by the hotspot, connection error, generic error and credit app status dialogs.
     */
    private CustomDialog createOkDialog(String title, String message) {
        return new CustomDialog.Builder()
                .setTitle(title)
                .setBodyLayout(R.layout.dialog_custom_body_label)
                .setMessage(message)
                .setButtonsLayout(R.layout.dialog_custom_buttons_1)
                .setButton(R.id.btn_center, getString(R.string.alert_btn_ok), -1, 0)
                .build();
    }

    /**
     * The dialog closes, then the caller's listener runs; no listener just closes it.
     */
    private static CustomDialog.Listener toDialogListener(final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new CustomDialog.Listener() {
            @Override
            public void onCustomDialogButtonClick(CustomDialog dialog, int buttonId) {
                // The button is looked up before dismiss, while the dialog's view still exists; it
                // is null when the view is already gone.
                View button = dialog.getView() != null ? dialog.getView().findViewById(buttonId) : null;
                dialog.dismiss();
                listener.onClick(button);
            }
        };
    }
}
