/*
 * Robolectric tests of the Parts screen, reached by tapping "Parts" after signing in against a
 * DealerServer. Searches by PSO number go through either the screen's own field or the header
 * field, and the results, the more-detail dialog and the HISTORY and TRACK AND TRACE tabs are
 * checked through screen(), a depth-first list of every visible text. The tests cover a search and
 * its history, the error shown for no result or a stopped server, and history keeping one entry
 * per PSO even in a freshly built activity.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.PartsMoreDetailDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.DealerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private DealerServer mServer;
    private MainActivityTablet mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = TestSupport.signIn("dealer", "harvest1", "1234");
        tap("Parts");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private List<String> search(boolean inHeader, String pso, String expect) {
        // inHeader picks the header's field and button instead of those on the Parts screen;
        // either way the call waits for the expected text and returns the whole screen.
        TestSupport.type(mActivity, inHeader ? R.id.header_edittext_search : R.id.parts_search_edittext, pso);
        mActivity.findViewById(inHeader ? R.id.header_button_search : R.id.parts_search_button).performClick();
        TestSupport.waitFor(() -> screen().contains(expect));
        return screen();
    }

    private List<String> tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        mActivity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches by containment and ignores case, so only views whose text
        // equals the label exactly are kept; an absent label makes get(0) throw.
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        found.get(0).performClick();
        TestSupport.waitFor(() -> true);
        return screen();
    }

    private List<String> screen() {
        return texts(mActivity.getWindow().getDecorView());
    }

    /**
     * Clicks the more-detail button in the row-th child of listView, counted among the rows
     * currently laid out, then waits for the dialog fragment registered under its class name.
     */
    private DialogFragment moreDetail(int row) {
        ((ViewGroup) mActivity.findViewById(R.id.listView)).getChildAt(row).findViewById(R.id.more_detail_button).performClick();
        FragmentManager fm = mActivity.getSupportFragmentManager();
        String tag = PartsMoreDetailDialogFragment.class.getName();
        TestSupport.waitFor(() -> fm.findFragmentByTag(tag) != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A parent's text comes before its children's, so the list follows tree order; hidden
        // views add nothing.
        if (view instanceof TextView && view.isShown()) {
            out.add("" + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void searchMoreDetailHistoryAndBack() {
        assertTrue(search(false, "4711", "1Z4711A01").containsAll(List.of("UPS", "D100", "Racine", "Springfield, IL", "03/04/2024", "FX4711B02")));
        // Row 1 is the second row of the 4711 result.
        DialogFragment dialog = moreDetail(1);
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).containsAll(List.of("In transit", "Chicago, IL", "03/07/2024")));
        dialog.dismiss();

        // A header search for 5820 replaces the 4711 result on screen.
        assertFalse(search(true, "5820", "DH5820C01").contains("1Z4711A01"));
        assertTrue(tap("HISTORY").containsAll(List.of("DH5820C01", "1Z4711A01", "FX4711B02")));
        List<String> screen = tap("TRACK AND TRACE");
        // TRACK AND TRACE shows only the current search, while HISTORY keeps earlier PSOs.
        assertTrue(screen.contains("DH5820C01") && !screen.contains("1Z4711A01"));
        tap("HISTORY");
        moreDetail(2).dismiss(); // a 4711 row, while 5820 is typed
        tap("TRACK AND TRACE");
        List<String> history = tap("HISTORY");
        // Opening more detail on a 4711 row from history must not add a second copy of that
        // shipment.
        assertTrue(history.contains("DH5820C01") && Collections.frequency(history, "1Z4711A01") == 1);
    }

    @Test
    public void noneOrFailureShowsError() {
        String error = mActivity.getString(R.string.parts_detail_message_error);
        // 9999 gives no result and -5 an invalid number; each error screen is closed with back
        // before the next search.
        search(false, "9999", error);
        mActivity.onBackPressed();
        search(false, "-5", error);
        mActivity.onBackPressed();
        mServer.stop();
        // After the server stops, the search must show the error instead of the carrier data seen
        // earlier.
        assertFalse(search(false, "4711", error).contains("UPS"));
        // The content frame is expected to hold a single child after the three failed searches.
        assertEquals(1, ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void historyKeepsOnePerPso() {
        search(false, "4711", "1Z4711A01");
        // Searching the same PSO again, this time from the header, must still leave one history
        // entry.
        search(true, "4711", "1Z4711A01");
        mActivity.onBackPressed();
        assertEquals(1, Collections.frequency(tap("HISTORY"), "1Z4711A01"));
        moreDetail(1); // refreshes PSO 4711's row
        // mActivity is replaced, so tap and screen read the new activity, whose history must still
        // show one entry after the detail refresh.
        mActivity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
        tap("Parts");
        assertEquals(1, Collections.frequency(tap("HISTORY"), "1Z4711A01"));
    }
}
