package com.evvolio.mobiledealerconnect.tablet;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.widget.AbstractActionBar;
import com.evvolio.mobiledealerconnect.common.widget.ReportButton;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import stub.DealerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class QualityTest {

    private DealerServer mServer;
    private MainActivityTablet mActivity;

    @Before
    public void signIn() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = TestSupport.signIn("dealer", "harvest1", "1234");
        TestSupport.open(mActivity, R.string.section_db_initial_quality);
        TestSupport.waitFor(() -> texts(R.id.layout_max_length).size() == 2);
    }

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void dashboardEquipmentQuestionnaireSubmit() throws Exception {
        assertEquals(List.of("Initial quality: 2", "CPDP: 1"), texts(R.id.layout_max_length));
        click(find(v -> v instanceof ReportButton));
        tap(R.id.cpdp_equipments_list, 0);
        tap(R.id.cpdp_equipment_detail_reports, 0);
        assertEquals("Active Initial quality \u203A Delivery", text(view(R.id.cpdp_questionnaire_breadcrumb)));
        answerDelivery();
        click(view(R.id.questionnaire_next_button));
        assertEquals("Active Initial quality \u203A Operation", text(view(R.id.cpdp_questionnaire_breadcrumb)));
        answers().get(0).setText("120");
        click(view(R.id.questionnaire_next_button));
        TestSupport.waitFor(view(R.id.questionnaire_next_button)::isEnabled);
        submit("Report sent.");
        assertEquals(2, serverStatus("R100"));
        TestSupport.open(mActivity, R.string.section_db_initial_quality);
        TestSupport.waitFor(() -> texts(R.id.layout_max_length).contains("Initial quality: 1"));
    }

    @Test
    public void bellListsTheNewReportsTheBadgeCounts() throws Exception {
        Field field = AbstractActionBar.class.getDeclaredField("mReportAlertBadge");
        field.setAccessible(true);
        TextView badge = (TextView) field.get(mActivity.getSupportActionBar().getCustomView());
        TestSupport.waitFor(() -> badge.isShown() && "2".equals(text(badge)));
        click(view(R.id.action_bar_bell));
        TestSupport.waitFor(() -> "New reports: 2".equals(text(view(R.id.text_new_reports))));
        tap(R.id.list_report_notification, 0);
        assertEquals("Serial number JJE0100003 - CPDP", text(view(R.id.text_header_survey)));
    }

    @Test
    public void reportSubmittedOfflineIsSentOnReconnect() throws Exception {
        click(view(R.id.action_bar_bell));
        tap(R.id.list_report_notification, 0);
        answers().get(0).performClick();
        ((AlertDialog) dialog(StatusDialogPopupFragment.class).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        answers().get(1).setText("2.1");
        TestSupport.waitFor(() -> "Not OK".equals(text(answers().get(0))));
        click(view(R.id.questionnaire_next_button));
        TestSupport.waitFor(view(R.id.questionnaire_next_button)::isEnabled);
        ConnectivityManager cm = mActivity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        setNetwork(cm, null);
        submit("Report kept: it is sent when online.");
        assertEquals(0, serverStatus("R103"));
        setNetwork(cm, network);
        TestSupport.waitFor(() -> serverStatus("R103") == 2);
    }

    @Test
    public void submitWaitsForEveryRequiredAnswerOfTheReport() {
        click(view(R.id.action_bar_bell));
        tap(R.id.list_report_notification, 1);
        click(find(v -> "Operation".equals(text(v))));
        answers().get(0).setText("80");
        click(view(R.id.questionnaire_next_button));
        drain();
        assertFalse(view(R.id.questionnaire_next_button).isEnabled());
        click(view(R.id.questionnaire_go_back_button));
        click(find(v -> "Delivery".equals(text(v))));
        answerDelivery();
        click(find(v -> "Operation".equals(text(v))));
        click(view(R.id.questionnaire_next_button));
        TestSupport.waitFor(view(R.id.questionnaire_next_button)::isEnabled);
    }

    @Test
    public void searchFindsTheEquipmentArchivedReportIsReadOnly() {
        ((TextView) view(R.id.text_search)).setText("0100001");
        click(view(R.id.cpdp_dashboard_search_button));
        tap(R.id.cpdp_equipments_list, 0);
        tap(R.id.cpdp_equipment_detail_reports, 1);
        assertEquals("Archived CPDP \u203A Pre-delivery check", text(view(R.id.cpdp_questionnaire_breadcrumb)));
        assertEquals("OK", text(answers().get(0)));
        assertFalse(answers().get(1).isEnabled());
        assertEquals("Summary", text(view(R.id.questionnaire_next_button)));
    }

    private void answerDelivery() {
        answers().get(0).performClick();
        click(dialog(null).getView().findViewById(com.codetroopers.betterpickers.R.id.done_button));
        answers().get(1).performClick();
        ((AlertDialog) dialog(StatusDialogPopupFragment.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "OK".equals(text(answers().get(1))));
    }

    private void submit(String toast) {
        click(view(R.id.questionnaire_next_button));
        dialog(null);
        click(find(v -> v instanceof CheckBox));
        click(view(R.id.btn_right));
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void setNetwork(ConnectivityManager cm, NetworkInfo network) {
        shadowOf(cm).setActiveNetworkInfo(network);
        mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void tap(int listId, int row) {
        TestSupport.waitFor(() -> view(listId) != null && ((ListView) view(listId)).getCount() > row);
        ListView list = (ListView) view(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestSupport.waitFor(() -> view(R.id.cpdp_questionnaire_breadcrumb) != null || view(listId) != list);
    }

    /** Waits for the survey reads and writes asked so far. */
    private static void drain() {
        boolean[] done = {false};
        DataProvider.getInstance().runInBackground(() -> true, ok -> done[0] = true);
        TestSupport.waitFor(() -> done[0]);
    }

    private List<TextView> answers() {
        return all(v -> v.getId() == R.id.cpdp_question_answer);
    }

    private DialogFragment dialog(Class<?> type) {
        TestSupport.waitFor(() -> dialogs().stream().anyMatch(d -> type == null || type.isInstance(d)));
        return dialogs().stream().filter(d -> type == null || type.isInstance(d)).findFirst().get();
    }

    private List<DialogFragment> dialogs() {
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        return dialogs;
    }

    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (View view : all(v -> v instanceof TextView && v.isShown() && v.getParent() instanceof View
                && ((View) v.getParent()).getParent() == view(id))) {
            texts.add(text(view));
        }
        return texts;
    }

    private View view(int id) {
        List<View> found = all(v -> v.getId() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private View find(Predicate<View> test) {
        return all(test).get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> List<T> all(Predicate<View> test) {
        List<View> found = new ArrayList<>();
        for (DialogFragment dialog : dialogs()) {
            collect(dialog.getDialog().getWindow().getDecorView(), test, found);
        }
        collect(mActivity.getWindow().getDecorView(), test, found);
        return (List<T>) found;
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (test.test(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), test, found);
        }
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static void click(View view) {
        view.performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The report's status on the server stand-in. */
    private int serverStatus(String reportId) {
        try {
            JSONArray reports = new JSONObject(new Scanner(new URL(mServer.getUrl() + "/quality/survey?profile=P100").openStream())
                    .useDelimiter("\\A").next()).getJSONArray("reports");
            for (int i = 0; ; i++) {
                if (reports.getJSONArray(i).getString(0).equals(reportId)) {
                    return reports.getJSONArray(i).getInt(3);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
