/*
 * Tests the D2d request screen in a 1280x800 dp configuration. Before each test the server starts,
 * the dealer signs in, the D2d section opens, and the test waits until request 1004 is listed.
 * row() turns a request number into the texts of its list row, joined by spaces. tap() opens a
 * row's dialog and waits for a given text in it. act() presses a dialog button and waits until the
 * list's adapter is replaced, which the tests treat as the list having reloaded.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.DealerServer;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class D2dTest {
    private DealerServer mServer;
    private MainActivityTablet mActivity;

    @Before
    public void openD2d() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = TestSupport.signIn("dealer", "harvest1", "1234");
        TestSupport.open(mActivity, R.string.section_db_d2d);
        ShadowLooper.idleMainLooper();
        // The default list holds 1004 but no request in the 2000 range; receiving() switches
        // lists.
        waitFor(() -> row("1004") != null);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void acceptReceivedRequest() {
        receiving();
        search("2003");
        waitFor(() -> find("Search results for 2003") != null);
        mActivity.onBackPressed();
        // After leaving the search, the receiving list comes back without the sending rows, and
        // the Receiving tab stays selected.
        waitFor(() -> row("2001") != null && row("1001") == null && find("Receiving").isSelected());
        Dialog dialog = tap("2001", "Received request");
        ((TextView) dialog.findViewById(R.id.d2d_accept_quantity)).setText("2");
        act(dialog, R.id.btn_right);
        // Accepting with quantity 2 turns the row into status INPROCESS with quantity 2.
        assertEquals("2001 INPROCESS 2", row("2001"));
    }

    @Test
    public void searchAndStatusFilter() {
        ((Spinner) mActivity.findViewById(R.id.d2d_header_requests_status_spinner)).setSelection(4);
        waitFor(() -> row("1001") == null && row("1004") != null);
        search("1003");
        waitFor(() -> find("Search results for 1003") != null);
        assertEquals("1003 PICKUP Riverbend Tractor", row("1003"));
        mActivity.onBackPressed();
        search("9999");
        waitFor(() -> find("No results for 9999") != null);
        mActivity.onBackPressed();
        // With the server stopped, the same search that found 1003 above now reports no results.
        mServer.stop();
        search("1003");
        waitFor(() -> find("No results for 1003") != null);
    }

    @Test
    public void dialogPerStatus() {
        close(tap("1001", "New request"), "Request 1001\nStatus: NEW");
        close(tap("1003", "Track request"), "Request 1003\nStatus: PICKUP\nShipping dealers: Riverbend Tractor");
        close(tap("1004", "Shipped request"),
                "Request 1004\nShipped by: Hilltop Ag Service\nQuantity: 3\nShipped on: 2025-03-14");
        receiving();
        Dialog dialog = tap("2001", "Received request");
        // With no quantity entered, the right button only sets an error on the field and the
        // dialog stays open, so the same dialog is used to decline.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("Enter a quantity above 0", ((TextView) dialog.findViewById(R.id.d2d_accept_quantity)).getError());
        act(dialog, R.id.btn_left);
        assertEquals("2001 DECLINED -", row("2001"));
        act(tap("2002", "Pick-up"), R.id.btn_right);
        // 2002 goes through pick-up first; only then does its dialog offer complete or return.
        act(tap("2002", "Complete or return"), R.id.btn_right);
        assertEquals("2002 COMPLETED 2", row("2002"));
        act(tap("2003", "Complete or return"), R.id.btn_left);
        assertEquals("2003 RETURNED 1", row("2003"));
    }

    private void receiving() {
        find("Receiving").performClick();
        waitFor(() -> row("2001") != null && row("1001") == null);
    }

    private void search(String number) {
        ((TextView) mActivity.findViewById(R.id.d2d_search_edittext)).setText(number);
        mActivity.findViewById(R.id.d2d_search_button).performClick();
    }

    /**
     * Clicks the row, the number's parent, and waits until a showing dialog contains the text that
     * identifies the expected dialog kind.
     */
    private Dialog tap(String number, String text) {
        ((View) find(number).getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void close(Dialog dialog, String message) {
        assertEquals(message, ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_center).performClick();
    }

    /**
     * The adapter is captured before the click; waiting for a different instance detects the
     * list's rebuild.
     */
    private void act(Dialog dialog, int button) {
        RecyclerView list = mActivity.findViewById(R.id.d2d_recycler_view);
        Object adapter = list.getAdapter();
        dialog.findViewById(button).performClick();
        waitFor(() -> list.getAdapter() != adapter);
    }

    /**
     * Finds the number inside the recycler, then joins the texts of every child of its row; each
     * child is cast to TextView. Children "2001", "INPROCESS", "2" give "2001 INPROCESS 2". The
     * result is null when no row shows the number.
     */
    private String row(String number) {
        TextView view = find(mActivity.findViewById(R.id.d2d_recycler_view), number);
        ViewGroup row = view == null ? null : (ViewGroup) view.getParent();
        String texts = null;
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            // The first child starts from "", so the result has no leading space.
            texts = (i == 0 ? "" : texts + " ") + ((TextView) row.getChildAt(i)).getText();
        }
        return texts;
    }

    private TextView find(String text) {
        return find(mActivity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string exactly.
     * isShown() leaves out hidden views and everything under a hidden group.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        TextView found = null;
        // The loop stops at the first match, so an earlier view in child order wins over later
        // ones.
        for (int i = 0; found == null && view instanceof ViewGroup && view.isShown()
                && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
