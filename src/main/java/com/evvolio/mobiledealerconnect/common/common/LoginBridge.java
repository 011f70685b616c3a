/*
 * Gives the login screen an activity that satisfies MainNavigationView while doing almost nothing:
 * every method defined here has an empty body, or for isSelected returns false, except the two
 * that open login fragments. showCreatePinFragment and showLoginWithUsernamePassword share one
 * path. Each asks the LoginManager singleton for the last active user, looks up that user's
 * settings by id, builds its fragment from both, and hands it to show with addToBackStack set to
 * false. Interface methods not defined here, such as the show overloads, showForgotPwd,
 * showChangePwd, showFragmentActionBar and the footer methods, have to come from AbstractActivity
 * or a concrete subclass.
 */
package com.evvolio.mobiledealerconnect.common.common;

import android.view.View;
import android.widget.CompoundButton;

import com.evvolio.mobiledealerconnect.common.activity.AbstractActivity;
import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.listener.BackPressedConsumer;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomePressedConsumer;
import com.evvolio.mobiledealerconnect.common.callback.LocalSearchCallback;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpContactMePopupDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.CreatePinFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Item;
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
 * Abstract, so it is never created directly; a subclass must supply any MainNavigationView members
 * that neither this class nor AbstractActivity define before it can be instantiated.
 */
public abstract class LoginBridge extends AbstractActivity implements MainNavigationView {

    /**
     * Empty body: calling cleanBackStack on this activity leaves the back stack as it is.
     */
    @Override
    public void cleanBackStack() {}

    @Override
    public void showAdding(AbstractFragment fragment) {}

    @Override
    public void hideAndDestroyFragment() {}

    /**
     * Answers false for every fragment type, so a caller that branches on the selected screen
     * always takes the not-selected path here.
     */
    @Override
    public boolean isSelected(Class<? extends AbstractFragment> type) {return false;}

    /**
     * Both progress wheel calls are empty, so no progress indicator appears or hides through this
     * class during login work.
     */
    @Override
    public void showProgressWheel() {}

    @Override
    public void hideProgressWheel() {}

    public void refreshFooter(){}

    /**
     * Empty: going home from here changes nothing, whatever addToBackStack says.
     */
    @Override
    public void showHome(boolean addToBackStack) {

    }

    public void showHomeAndRestoreActionBar(boolean toReset) {}

    @Override
    public void showFinancialServices() {

    }

    /**
     * Builds the PIN-creation fragment from the last active user and that user's settings, both
     * taken from the LoginManager singleton with this activity as context, and shows it with false
     * so it is not added to the back stack.
     */
    @Override
    public void showCreatePinFragment() {
        User lastUsedUser = LoginManager.getInstance().getLastActiveUser(this);
        // getId is called on the returned user without a check, so this needs LoginManager to have
        // a last active user; if it returns null, a NullPointerException is thrown before any
        // fragment is shown.
        show(CreatePinFragment.newInstance(lastUsedUser, LoginManager.getInstance().getUserSettings(this, lastUsedUser.getId())), false);
    }

    /**
     * Same lookup as showCreatePinFragment, but the user and settings go to a
     * username-and-password LoginFragment instead, again shown with false for the back stack.
     */
    @Override
    public void showLoginWithUsernamePassword() {
        User lastUsedUser = LoginManager.getInstance().getLastActiveUser(this);
        // Same precondition as above: getId is read directly on the returned user.
        show(LoginFragment.newInstance(lastUsedUser, LoginManager.getInstance().getUserSettings(this, lastUsedUser.getId())), false);
    }

    @Override
    public void showD2d(boolean addToBackStack) {

    }

    @Override
    public void showSettings() {

    }

    @Override
    public void showWholegoods() {

    }

    @Override
    public void showEquipments(String reportType, int status, boolean fromDB)  {
    }

    @Override
    public void showWebViewFragment(String url, boolean restoreActivityLayout) {

    }

    @Override
    public void showCollectionEdit(AbstractResource resource, CollectionEditFragment.CollectionEditSaveListener saveListener, CollectionEditFragment.EditMode editMode) {

    }

    /**
     * All three generic error entry points are empty, so errors reported to this activity through
     * them are not shown to the user.
     */
    @Override
    public void showGenericErrorDialog(String title, String message) {

    }

    @Override
    public void showGenericErrorDialog(String error, String errorDescription, int sleep) {
    }

    @Override
    public void showGenericErrorDialogFragment(String error, String errorDescription) {}

    @Override
    public void showDocument(String title, String url) {

    }

    @Override
    public void showPdf(String url) {

    }

    @Override
    public void openLink(String url) {

    }

    /**
     * Both sendEmail overloads are empty; the two-argument one below is not part of
     * MainNavigationView.
     */
    @Override
    public void sendEmail(String emailTo, String title, File file, String emailText) {
    }

    public void sendEmail(File file, String emailTo) {}

    @Override
    public void manageAlertIconReport() {

    }

    @Override
    public void showPartsHistory() {

    }

    @Override
    public void showService() {

    }

    @Override
    public void showEquipmentDetail(Equipment equipment) {

    }

    @Override
    public void showPopupAsisUploadFiles(String title, UploadAsistFileDialogFragment.UploadListener uploadListener) {

    }

    @Override
    public void showPopupErrorConnection() {

    }

    @Override
    public void showVideo(Video video) {

    }

    @Override
    public void showHotspotDetail(Hotspot hotspot) {

    }

    @Override
    public void showHotspotActivity(List<Image> imageList, int pos) {

    }

    @Override
    public void switchProfile(RelatedProfile selectProfile) {

    }

    /**
     * Nothing is sent and logoutCallback is never invoked, so a caller waiting on it gets no call
     * from this class.
     */
    @Override
    public void logout(boolean clearUser, LogoutRequest.LogoutCallback logoutCallback) {

    }

    @Override
    public void showEquipmentListDialog(Equipment equipment, EquipmentListDialogFragment.EquipmentSelectListener equipmentSelectListener) {
    }

    @Override
    public void showDownloadContentDialog(List<Content> contentList, ConfirmDownloadContentDialogFragment.DownloadConfirmListener downloadConfirmListener, boolean tabletProfile) {
    }

    @Override
    public void showDeletingContentDialog(String title, File file, boolean deletingAll, DeletingContentDialogFragment.DeleteConfirmListener deleteConfirmListener) {
    }

    /**
     * Empty even though the name concerns login: the user and settings passed in are dropped.
     */
    @Override
    public void loginWithPassword(User user, UserSettings userSettings) {

    }

    /**
     * searchLocal never invokes its callback here.
     */
    @Override
    public void searchLocal(LocalSearchCallback callback) {

    }

    @Override
    public void showEquipmentsSearchResult(String searchText, int status, String surveyId) {

    }

    /**
     * searchOnline and savePartsDataPermanently take the same pso argument; both are empty, so no
     * search runs and no response is stored.
     */
    @Override
    public void searchOnline(int pso) {

    }

    @Override
    public void savePartsDataPermanently(SearchResponse response, int pso) {
    }

    @Override
    public void showWebETIM() {

    }

    @Override
    public void showWebCMS() {

    }

    /**
     * Neither popup variant is displayed, so the ok and cancel listeners passed in are never
     * called.
     */
    @Override
    public void showGenericOkPopup(int title, int message, int btnPos, int btnCancel, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean isAlertIcon) {

    }

    @Override
    public void showGenericOkPopupBodyString(int title, int btnPos, int btnCancel, String message, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean isAlertIcon) {

    }

    @Override
    public void initActionBarDefault() {

    }

    @Override
    public void showActionBarButton(String label, View.OnClickListener function) {

    }

    @Override
    public void showActionBarStandardButtons() {

    }

    /**
     * Registering and unregistering back-pressed and header-home consumers keeps no state here: a
     * registered consumer is not stored and so never receives a press from this class's code.
     */
    @Override
    public void registerBackPressedConsumer(BackPressedConsumer consumer){}

    @Override
    public void unregisterBackPressedConsumer(){}

    @Override
    public void unregisterBackPressedConsumer(BackPressedConsumer backPressedConsumer){}

    @Override
    public void registerHeaderHomePressedConsumer(HeaderHomePressedConsumer consumer){}

    @Override
    public void unregisterHeaderHomePressedConsumer(){}

    /**
     * The callback is never invoked. The same holds for getDealerPortalToken,
     * getWholegoodsNavigationTree, getWholegoodsContent and getCollections below, so a flow
     * waiting on their result gets none from this activity.
     */
    @Override
    public void applicationSingleSignOn(String serviceUrl, SingleSignOnRequest.SingleSignOnCallback callback){}

    /**
     * The three credit-app screens open nothing.
     */
    @Override
    public void showCreditAppStatus(){}

    @Override
    public void showCreditAppStatusDetails(String status, String fileName, String receivedDate){}

    @Override
    public void showSubmitCreditApp(){}

    @Override
    public void getDealerPortalToken(DealerPortalTokenRequest.DealerPortalTokenCallback callback, String dealerPortalServiceCode, boolean useWebview, String targetUrl) {

    }

    @Override
    public void getWholegoodsNavigationTree(NavigationTreeRequest.NavigationTreeCallback callback, String authToken){}

    @Override
    public void getWholegoodsContent(String contentId, String contentService, WholegoodsContentRequest.WholegoodsContentCallback callback){}

    @Override
    public void getCollections(DataProvider.ResultCallback<List<Collection>> resultCallback, Profile currentProfile) {

    }

    @Override
    public void showTrackTraceParts(boolean addToBackStack){}

    /**
     * Connectivity changes reported to this activity are ignored.
     */
    @Override
    public void notifyConnectivityOff(){}

    @Override
    public void notifyConnectivityOn(){}

    /**
     * No image-pick popup opens, so commentImagePickListener is never called.
     */
    @Override
    public void showDarCommentAddImagePopupFragment(CpdpCommentAddImagePopupFragment.CommentImagePickListener commentImagePickListener){}

    /**
     * Not declared in MainNavigationView, and empty like its neighbours.
     */
    public void showCpdpContactMePopup(CpdpContactMePopupDialog.ContactMeListener contactMeListener, boolean enabled){}

    public void switchToPartsMoreDetail(Item partItem){}

    @Override
    public void showParts(){}

    @Override
    public void showOt1(){}

    @Override
    public void showQuickCalc(){}

    /**
     * Also outside the interface: the texts, result and type are accepted, but no dialog is built
     * from them.
     */
    public void showQuickCalcResultDialog(String textBig, String textRegular, float result, int type){}

    /**
     * statusDialogListener and both date listeners are never called, because no dialog is shown.
     */
    @Override
    public void showStatusPopupDialog(StatusDialogPopupFragment.StatusDialogListener statusDialogListener, int messageId){}

    @Override
    public void showDatePickerPopupDialog(DatePickerDialogFragment.DateSelectListener dialogListener, CalendarDatePickerDialogFragment.OnDateSetListener onDateSetListener, String dialogTitle, Long minDate, Long maxDate, Long selectedDate){}

    /**
     * Neither the initial quality screen nor the questionnaire opens, so fromDB, readOnly and the
     * report arguments have no effect here.
     */
    @Override
    public void showInitialQuality(boolean fromDB, boolean showAll, boolean skipDashboard, String reportType){}

    @Override
    public void showQuestionnaireFragment(Questionnaire questionnaire, Equipment equipment, boolean readOnly, String reportType, String reportId){}

    /**
     * None of the three listeners fires, as no confirmation popup appears.
     */
    @Override
    public void showConfirmSendQuestionnairePopup(View.OnClickListener confirmSendQuestionnaireClickListener, View.OnClickListener cancelSendQuestionnaireClickListener, CompoundButton.OnCheckedChangeListener eAgreementChangeListener, boolean isMenuClick, String popUpTitle, String popUpMessage){}

    @Override
    public void showLookupBySerialNumber(String serialNumber){}

    /**
     * Both notifications are ignored.
     */
    @Override
    public void notifyPartsDetailDialogClosing(){}

    @Override
    public void notifyMenuWholegoodsDisabled(){}

    /**
     * The last three menu actions are also outside the interface and do nothing.
     */
    public void showMenuNotificationReports(){}

    public void showMenuSync(){}

    public void showUserDialog(){}
}
