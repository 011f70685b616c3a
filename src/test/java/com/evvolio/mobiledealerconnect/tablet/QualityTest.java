/*
 * Robolectric tests of the initial-quality dashboard on a screen configured as 1280 by 800 dp,
 * each signing in against a DealerServer and waiting for the dashboard counters. They walk from
 * the dashboard into an equipment's reports, read an archived questionnaire, fill in and submit an
 * active one, follow the notification bell and its badge, check that a second dealer sees no
 * reports, and submit while offline to see the report sent once connectivity returns. View lookups
 * go through all(), which searches every showing dialog before the activity window, and each click
 * runs the main looper so the screen settles before the next step.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.widget.ReportButton;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    public void openDashboard() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = TestSupport.signIn("dealer", "harvest1", "1234");
        TestSupport.open(mActivity, R.string.section_db_initial_quality);
        // Setup ends only when both counters are shown, so each test starts with two
        // initial-quality entries and one CPDP entry.
        TestSupport.waitFor(() -> shown("Initial quality: 2") && shown("CPDP: 1"));
    }

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void dashboardEquipmentQuestionnaireSubmit() {
        // all() lists dialog views first, so this is the first report button in an open dialog, or
        // else in the activity.
        click(all(v -> v instanceof ReportButton).get(0));
        tap(R.id.cpdp_equipments_list, 0);
        // Report row 1 opens an archived questionnaire: its first answer is filled in and the
        // second cannot be edited.
        tap(R.id.cpdp_equipment_detail_reports, 1);
        TestSupport.waitFor(() -> shown("Archived CPDP \u203A Pre-delivery check"));
        assertEquals("OK", text(answers().get(0)));
        assertFalse(answers().get(1).isEnabled());
        // Moving forward and then back must return to a page where Next is visible.
        click(view(R.id.questionnaire_next_button));
        click(view(R.id.questionnaire_go_back_button));
        assertTrue(view(R.id.questionnaire_next_button).isShown());
        mActivity.onBackPressed();
        // Report row 0 opens the active questionnaire that the rest of the test fills in.
        tap(R.id.cpdp_equipment_detail_reports, 0);
        TestSupport.waitFor(() -> shown("Active Initial quality \u203A Delivery"));
        press("Operation");
        ((TextView) answers().get(0)).setText("120");
        click(view(R.id.questionnaire_next_button));
        boolean[] done = {false};
        // A no-op task goes through DataProvider's background runner, and the wait lasts until its
        // callback sets done[0], before Next is checked.
        DataProvider.getInstance().runInBackground(() -> true, ok -> done[0] = true);
        TestSupport.waitFor(() -> done[0]);
        // With 120 entered under Operation, Next is expected to stay disabled.
        assertFalse(view(R.id.questionnaire_next_button).isEnabled());
        click(view(R.id.questionnaire_go_back_button));
        press("Delivery");
        // The first Delivery answer opens a date picker, whose done button accepts the date it
        // presets.
        click(answers().get(0));
        click(view(com.codetroopers.betterpickers.R.id.done_button));
        // The second answer opens an alert whose positive button must set the answer to "OK".
        click(answers().get(1));
        status(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "OK".equals(text(answers().get(1))));
        click(view(R.id.questionnaire_next_button));
        submit("Report sent.");
        // Reopening the dashboard must show one initial-quality entry fewer than before the
        // submit.
        TestSupport.open(mActivity, R.string.section_db_initial_quality);
        TestSupport.waitFor(() -> shown("Initial quality: 1"));
        ((TextView) view(R.id.text_search)).setText("0100001");
        click(view(R.id.cpdp_dashboard_search_button));
        // A search for 0100001 is expected to find no equipment.
        TestSupport.waitFor(() -> shown("No equipment found."));
    }

    @Test
    public void bellListsTheNewReportsTheBadgeCounts() {
        ViewGroup buttons = (ViewGroup) view(R.id.action_bar_standard_buttons_container);
        // The badge is the last child of the action-bar button container and must show 2, matching
        // the two new reports listed under the bell.
        View badge = buttons.getChildAt(buttons.getChildCount() - 1);
        TestSupport.waitFor(() -> badge.isShown() && "2".equals(text(badge)));
        click(view(R.id.action_bar_bell));
        TestSupport.waitFor(() -> shown("New reports: 2"));
        tap(R.id.list_report_notification, 0);
        TestSupport.waitFor(() -> shown("Serial number JJE0100003 - CPDP"));
    }

    @Test
    public void anotherDealerSeesNoneOfTheReports() {
        mActivity = TestSupport.signIn("limited", "harvest2", "1234");
        // The wait ends once SurveyManager finds no report stored with sent = true.
        TestSupport.waitFor(() -> SurveyManager.readReports(mActivity, "sent=?", "true").isEmpty());
        ViewGroup buttons = (ViewGroup) view(R.id.action_bar_standard_buttons_container);
        // For this dealer the badge is hidden rather than showing zero.
        TestSupport.waitFor(() -> !buttons.getChildAt(buttons.getChildCount() - 1).isShown());
        click(view(R.id.action_bar_bell));
        TestSupport.waitFor(() -> shown("New reports: 0"));
    }

    @Test
    public void reportSubmittedOfflineIsSentOnReconnect() {
        click(view(R.id.action_bar_bell));
        tap(R.id.list_report_notification, 0);
        TestSupport.waitFor(() -> shown("Serial number JJE0100003 - CPDP"));
        click(answers().get(0));
        // The negative button must set the first answer to "Not OK"; the second answer gets 2.1 as
        // typed text.
        status(AlertDialog.BUTTON_NEGATIVE);
        ((TextView) answers().get(1)).setText("2.1");
        TestSupport.waitFor(() -> "Not OK".equals(text(answers().get(0))));
        ConnectivityManager cm = mActivity.getSystemService(ConnectivityManager.class);
        // The array is built before the loop, so it keeps the network that was active; the first
        // pass clears the network and the second puts it back, each followed by a connectivity
        // broadcast.
        for (NetworkInfo info : new NetworkInfo[]{null, cm.getActiveNetworkInfo()}) {
            shadowOf(cm).setActiveNetworkInfo(info);
            mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            if (info == null) {
                // While offline the submit must report that it is queued, and the server must
                // still give status 0 for R103.
                submit("Offline: sent when online.");
                assertEquals("0", serverStatus("R103"));
            }
        }
        // After reconnecting the report must reach the server, which then gives status 2.
        TestSupport.waitFor(() -> "2".equals(serverStatus("R103")));
    }

    /**
     * Presses Next, waits until it is enabled, presses Next again, ticks the first check box and
     * presses the right-hand button; the toast text shows which outcome the app chose.
     */
    private void submit(String toast) {
        click(view(R.id.questionnaire_next_button));
        TestSupport.waitFor(view(R.id.questionnaire_next_button)::isEnabled);
        click(view(R.id.questionnaire_next_button));
        click(all(v -> v instanceof CheckBox).get(0));
        click(view(R.id.btn_right));
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void tap(int listId, int row) {
        TestSupport.waitFor(() -> view(listId) != null && ((ListView) view(listId)).getCount() > row);
        ListView list = (ListView) view(listId);
        // The row view is built from the adapter instead of taken from the list, so rows not yet
        // laid out can still be clicked; position and id both get row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private List<View> answers() {
        // Answer fields in dialogs come before those in the activity, each in tree order.
        return all(v -> v.getId() == R.id.cpdp_question_answer);
    }

    private void press(String text) {
        // text() gives null for views that are not TextViews, so only a TextView with exactly this
        // text can match; when none does, get(0) throws.
        click(all(v -> text.equals(text(v))).get(0));
    }

    private void status(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private boolean shown(String text) {
        // Unlike TestSupport.shown, this matches by visible text instead of by id, and it also
        // searches open dialogs.
        return !all(v -> v.isShown() && text.equals(text(v))).isEmpty();
    }

    private View view(int id) {
        List<View> found = all(v -> v.getId() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<View> all(Predicate<View> test) {
        List<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog keeps every dialog that has been shown, so dismissed ones are skipped.
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), test, found);
            }
        }
        collect(mActivity.getWindow().getDecorView(), test, found);
        return found;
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
        // Runs the main looper once so the click's effects are applied before the next step.
        TestSupport.waitFor(() -> true);
    }

    private String serverStatus(String reportId) {
        // The whole response body is read as one token, because \A matches only at the start of
        // the input.
        try (Scanner in = new Scanner(new URL(mServer.getUrl() + "/quality/survey?profile=P100").openStream())) {
            // The regex keeps the single digit that follows the report id and two word fields, so
            // ["R103","a","b",2 gives "2"; with no match the whole body comes back unchanged and
            // the comparison fails.
            return in.useDelimiter("\\A").next().replaceAll(".*\\[\"" + reportId + "\",\"\\w+\",\"\\w+\",(\\d).*", "$1");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
