/*
 * Robolectric tests of the tablet Wholegoods section, run against the in-process DealerServer
 * stub. Each test calls open, which starts the server, signs in and walks into Wholegoods and down
 * the given folders; the test then drives the screen by visible text. tap and product click views,
 * and shows checks the texts on screen. Started activities and dialogs are checked through
 * Robolectric shadows. mScreen is the single view tree that find, tap and shows search, so
 * changing it moves every later step to another window.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;
import com.evvolio.mobiledealerconnect.tablet.activity.HotspotActivity;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsOneListDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.DealerServer;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WholegoodsTest {
    /**
     * Set by open; stop needs it, so every test must call open first.
     */
    private DealerServer mServer;
    private MainActivityTablet mMain;
    /**
     * The decor view of the window under test; detailTabs replaces it with the hotspot activity's
     * window.
     */
    private View mScreen;

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void detailTabs() throws Exception {
        open("agri", "Tractors", "Row crop tractors");
        // shows matches a substring of all shown texts in view-tree order, so these names must be
        // adjacent and in this order, exactly as displayed.
        shows("row crop 180|Row crop 240|Row crop 310|");
        product("Row crop 310");
        shows("web|DOCUMENTS|FEATURES|VIDEOS|Brochures|Document|Row crop brochure|Document|Price list|Specifications|");
        tap("Price list");
        // getNextStartedActivity consumes the intent, so each check reads a fresh one.
        assertEquals("https://portal.example/d/prices.pdf", shadowOf(mMain).getNextStartedActivity().getDataString());
        tap("VIDEOS");
        tap("Walkaround");
        // The video start comes later, so peek (which does not consume) is polled before reading.
        waitFor(() -> shadowOf(mMain).peekNextStartedActivity() != null);
        assertEquals("https://portal.example/v/walk.mp4", shadowOf(mMain).getNextStartedActivity().getDataString());
        tap("FEATURES");
        tap("Cab");
        // Robolectric records the started intent without launching it, so the test builds
        // HotspotActivity from it and searches that window from now on.
        mScreen = Robolectric.buildActivity(HotspotActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        shows("+|+|1. Cab|1 |/| 2|");
        tap("+");
        // The tapped marker opens a dialog; message reads the platform message view of the latest
        // dialog.
        assertEquals("All controls under one hand.", message(android.R.id.message));
    }

    @Test
    public void failedFetchThenCaseihOneList() throws Exception {
        open("caseih");
        assertEquals(2, pages());
        tap("Combines");
        // Requests now go under /gone, so no registered operation matches (for example
        // "gone/wholegoods/content"), and DealerServer answers 404.
        AppConfig.serverUrl = mServer.getUrl() + "/gone";
        product("Axial combine 8");
        // product returned once the error dialog appeared, since no CLOSE can show.
        assertEquals("This product could not be loaded.", message(R.id.custom_dialog_message));
        AppConfig.serverUrl = mServer.getUrl();
        product("Axial combine 8");
        // The earlier error dialog can still be the latest dialog, so product may return before
        // the detail loads; waiting for the fragment type covers this.
        waitFor(() -> page() instanceof WholegoodsOneListDetailFragment);
        shows("Combine brochure|Image|Rotor|Video|Harvest|");
    }

    @Test
    public void pagesCrumbsCloseBackEmptyTab() throws Exception {
        open("agri", "Tractors", "Row crop tractors");
        product("Row crop 240");
        tap("FEATURES");
        // The leading '|' pins VIDEOS as a whole text, followed by the empty tab's placeholder.
        shows("|VIDEOS|Content coming soon|");
        tap("CLOSE");
        shows(" > Row crop tractors|Row crop tractors|row crop 180|");
        ((View) find("Row crop 310").getParent()).findViewById(R.id.wholegoods_list_products_product_image).performClick();
        // The product image was clicked without product's wait, so the load is still pending when
        // back is pressed.
        mMain.onBackPressed(); // before the product answers
        // Waits until the content frame holds a single child before checking where back led.
        waitFor(() -> ((ViewGroup) mMain.findViewById(android.R.id.content)).getChildCount() == 1);
        shows(" > Tractors|Tractors|Compact tractors|");
        tap("PRODUCTS");
        // The agri profile has one pager page, against two for the caseih profile.
        assertEquals(1, pages());
    }

    // Signs in as dealer (P100, agri); caseih switches to the related P200.
    private void open(String brand, String... folders) throws Exception {
        mServer = TestSupport.startServer();
        mMain = TestSupport.signIn("dealer", "harvest1", "1234");
        // Only the first related profile is used. switchProfile starts a new main activity, which
        // the test builds from the recorded intent.
        if (brand.equals("caseih")) {
            mMain.switchProfile(SessionDataManager.getInstance().getCurrentProfile().getRelatedProfiles().get(0));
            mMain = Robolectric.buildActivity(MainActivityTablet.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
        }
        mScreen = mMain.getWindow().getDecorView();
        tap("Wholegoods");
        // Folders are tapped in the given order; each must be visible after the previous tap.
        for (String folder : folders) {
            tap(folder);
        }
    }

    private void product(String name) {
        ((View) find(name).getParent()).findViewById(R.id.wholegoods_list_products_product_image).performClick();
        // Returns on either outcome: the detail's CLOSE button or an error dialog.
        waitFor(() -> find("CLOSE") != null || ShadowDialog.getLatestDialog() != null);
    }

    private Object page() {
        return mMain.getCurrentPage().getChildFragmentManager().findFragmentById(R.id.fragment_wholegoods_main_home_container);
    }

    private int pages() {
        return ((ViewPager) mMain.findViewById(R.id.wholegoods_home_pager)).getAdapter().getCount();
    }

    private static String message(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void shows(String texts) {
        StringBuilder shown = new StringBuilder();
        // Each text is followed by '|'. So "a|b|" matches only two consecutive views reading
        // exactly "a" and "b".
        views(mScreen).forEach(v -> shown.append(v.getText()).append('|'));
        // On failure, the message is everything that was shown.
        assertTrue(shown.toString(), shown.toString().contains(texts));
    }

    private void tap(String text) {
        waitFor(() -> find(text) != null);
        View v = find(text);
        // The matched text may sit inside a clickable row, so the click goes to the nearest
        // clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the UI work the click posted before the next step looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    private TextView find(String text) {
        // Exact, case-sensitive match on the whole text; returns the first in depth-first order,
        // or null.
        return views(mScreen).stream().filter(v -> text.equals(v.getText().toString())).findFirst().orElse(null);
    }

    private static List<TextView> views(View v) {
        List<TextView> found = new ArrayList<>();
        // Only shown TextViews are collected, buttons included, but every child is still walked.
        if (v.isShown() && v instanceof TextView) {
            found.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }
}
