/*
 * Sets out what a host activity offers its fragments, on top of the footer control inherited from
 * FooterView and whatever FragmentNavigator adds. It covers placing fragments and dialogs, opening
 * named screens and popups, login and logout, and profile switching. It also covers network
 * lookups whose results come back through callback parameters, and routing back and header-home
 * presses to registered consumers. LoginBridge is one implementer that leaves nearly all of it
 * empty, so a caller cannot count on any of these having an effect unless the concrete host
 * supplies one.
 */
package com.evvolio.mobiledealerconnect.common.common;

import android.view.View;
import android.widget.CompoundButton;

import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.listener.BackPressedConsumer;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomePressedConsumer;
import com.evvolio.mobiledealerconnect.common.callback.LocalSearchCallback;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.request.DealerPortalTokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.SingleSignOnRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.io.File;
import java.util.List;

/**
 * FooterView's methods are part of this contract, so every host must also answer footer calls.
 */
public interface MainNavigationView extends FooterView, FragmentNavigator {
    void cleanBackStack();

    /**
     * Callers choose per call whether the fragment joins the back stack; LoginBridge's login
     * screens pass false.
     */
    void show(AbstractFragment fragment, boolean addToBackStack);

    /**
     * The four int arguments are named in the same order as
     * FragmentTransaction.setCustomAnimations takes them: entering and exiting, then the pair used
     * when popping back.
     */
    void show(AbstractFragment fragment, boolean addToBackStack, int enter, int exit, int popEnter, int popExit);

    /**
     * Dialog overload: it takes no back-stack flag and no animations.
     */
    void show(AbstractDialogFragment dialogFragment);

    void showFragmentActionBar(AbstractFragment fragment, boolean toShow);

    void hideAndDestroyFragment();

    /**
     * Takes a fragment class rather than an instance; LoginBridge answers false for every class.
     */
    boolean isSelected(Class<? extends AbstractFragment> type);

    void showHome(boolean addToBackStack);

    void showForgotPwd();

    void showFinancialServices();

    void showCreatePinFragment();

    void showLoginWithUsernamePassword();

    void showD2d(boolean addToBackStack);

    void showSettings();

    void showWholegoods();

    void showChangePwd();

    void showEquipments(String reportType, int status, boolean fromDB);

    void showEquipmentsSearchResult(String searchText, int status, String surveyId);

    void showWebViewFragment(String url, boolean restoreActivityLayout);

    void showCollectionEdit(AbstractResource resource, CollectionEditFragment.CollectionEditSaveListener saveListener, CollectionEditFragment.EditMode editMode);

    /**
     * Two overloads share this name, and the second adds an int sleep;
     * showGenericErrorDialogFragment below is a third route taking a title and message.
     */
    void showGenericErrorDialog(String title, String message);

    void showGenericErrorDialog(String error, String errorDescription, int sleep);

    void showDocument(String title, String url);

    void showPdf(String url);

    void openLink(String url);

    void manageAlertIconReport();

    void showPartsHistory();

    void showService();

    void showEquipmentDetail(Equipment equipment);

    void showPopupAsisUploadFiles(String title, UploadAsistFileDialogFragment.UploadListener uploadListener);

    void showPopupErrorConnection();

    void showVideo(Video video);

    void showHotspotDetail(Hotspot hotspot);

    void showHotspotActivity(List<Image> imageList, int pos);

    void switchProfile(RelatedProfile selectProfile);

    /**
     * Returns nothing; the outcome reaches the caller only through logoutCallback.
     */
    void logout(boolean clearUser, LogoutRequest.LogoutCallback logoutCallback);

    void showEquipmentListDialog(Equipment equipment, EquipmentListDialogFragment.EquipmentSelectListener equipmentSelectListener);

    void showDownloadContentDialog(List<Content> contentList, ConfirmDownloadContentDialogFragment.DownloadConfirmListener downloadConfirmListener, boolean tabletProfile);

    void showDeletingContentDialog(String title, File file, boolean deletingAll, DeletingContentDialogFragment.DeleteConfirmListener deleteConfirmListener);

    /**
     * Receives a user together with its settings, the same pair LoginBridge reads from
     * LoginManager before building its login fragments.
     */
    void loginWithPassword(User user, UserSettings userSettings);

    void searchLocal(LocalSearchCallback callback);

    void showWebETIM();

    void showWebCMS();

    /**
     * The two popup variants take the same button ids and listeners but differ in message type and
     * position: an int second here, a String fourth in the next method.
     */
    void showGenericOkPopup(int title, int message, int btnPos, int btnCancel, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean isAlertIcon);

    void showGenericOkPopupBodyString(int title, int btnPos, int btnCancel, String message, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean isAlertIcon);

    /**
     * searchOnline and savePartsDataPermanently take the same int pso argument.
     */
    void searchOnline(int pso);

    void savePartsDataPermanently(SearchResponse response, int pso);

    void initActionBarDefault();

    void showActionBarButton(String text, View.OnClickListener onClickListener);

    void showActionBarStandardButtons();

    void showGenericErrorDialogFragment(String title, String message);

    /**
     * Back-pressed consumers have two unregister forms, one with no argument and one naming the
     * consumer to remove; header-home consumers have only the no-argument form.
     */
    void registerBackPressedConsumer(BackPressedConsumer consumer);

    void unregisterBackPressedConsumer();

    void unregisterBackPressedConsumer(BackPressedConsumer backPressedConsumer);

    void registerHeaderHomePressedConsumer(HeaderHomePressedConsumer consumer);

    void unregisterHeaderHomePressedConsumer();

    /**
     * The result arrives through the callback, and the same holds for getDealerPortalToken,
     * getWholegoodsNavigationTree, getWholegoodsContent and getCollections.
     */
    void applicationSingleSignOn(String serviceUrl, SingleSignOnRequest.SingleSignOnCallback callback);

    void showCreditAppStatus();

    void showCreditAppStatusDetails(String status, String fileName, String receivedDate);

    void showSubmitCreditApp();

    void getDealerPortalToken(DealerPortalTokenRequest.DealerPortalTokenCallback callback, String dealerPortalServiceCode, boolean useWebview, String targetUrl);

    void getWholegoodsNavigationTree(NavigationTreeRequest.NavigationTreeCallback callback, String authToken);

    void getWholegoodsContent(String contentId, String contentService, WholegoodsContentRequest.WholegoodsContentCallback callback);

    /**
     * Takes the current Profile explicitly rather than leaving the host to find it.
     */
    void getCollections(DataProvider.ResultCallback<List<Collection>> resultCallback, Profile currentProfile);

    void showTrackTraceParts(boolean addToBackStack);

    /**
     * Connectivity changes arrive as two separate calls rather than one call with a flag.
     */
    void notifyConnectivityOff();

    void notifyConnectivityOn();

    void showDarCommentAddImagePopupFragment(CpdpCommentAddImagePopupFragment.CommentImagePickListener commentImagePickListener);

    void showParts();

    void showOt1();

    void showQuickCalc();

    void showStatusPopupDialog(StatusDialogPopupFragment.StatusDialogListener statusDialogListener, int messageId);

    /**
     * The three bounds are boxed Long, so callers may pass null for any of them. Two listener
     * types are accepted, one from this app's DatePickerDialogFragment and one from the
     * betterpickers calendar dialog.
     */
    void showDatePickerPopupDialog(DatePickerDialogFragment.DateSelectListener dialogListener, CalendarDatePickerDialogFragment.OnDateSetListener onDateSetListener, String dialogTitle, Long minDate, Long maxDate, Long selectedDate);

    /**
     * Takes a File together with recipient, title and text; LoginBridge adds a two-argument
     * overload outside this interface.
     */
    void sendEmail(String emailTo, String title, File file, String emailText);

    void showInitialQuality(boolean fromDB, boolean showAll, boolean skipDashboard, String reportType);

    void showQuestionnaireFragment(Questionnaire questionnaire, Equipment equipment, boolean readOnly, String reportType, String reportId);

    /**
     * Three listeners cover confirm, cancel and the checked state of a CompoundButton, alongside
     * caller-supplied title and message strings.
     */
    void showConfirmSendQuestionnairePopup(View.OnClickListener confirmSendQuestionnaireClickListener, View.OnClickListener cancelSendQuestionnaireClickListener, CompoundButton.OnCheckedChangeListener eAgreementChangeListener, boolean isMenuClick, String popUpTitle, String popUpMessage);

    void showLookupBySerialNumber(String serialNumber);

    void notifyPartsDetailDialogClosing();

    /**
     * Like the connectivity calls, the notify methods here are one-way signals with no return
     * value.
     */
    void notifyMenuWholegoodsDisabled();
}
