/*
 * Drives the collections screen of MainActivityTablet against a DealerServer that is started
 * before each test and stopped after it. open() signs in and reaches the COLLECTIONS tab; every
 * other helper reads mMain, so open() must run first. Views are found and tapped by their visible
 * text through TestSupport, and each state change is awaited with waitFor. mGot collects the
 * results of asynchronous callbacks in arrival order, and the tests assert on its toString form.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import stub.DealerServer;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    private DealerServer mServer;
    private MainActivityTablet mMain;
    /**
     * Shared by the check() calls, the background runs and getCollections; one entry is added per
     * callback, so the expected strings depend on call order.
     */
    private final List<Object> mGot = new ArrayList<>();

    @Before
    public void start() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void openTabsRenameDelete() throws Exception {
        open(false);
        // Waits for both the row and its trash drawable. In pendingFilesAndEmptyTabs the same icon
        // view shows bt_sync instead.
        waitFor(() -> find("Price talks") != null && icon("Price talks") == R.drawable.bt_trash);
        tap("Spring show");
        shows("Row crop brochure", "Technical data");
        tap("ALL");
        shows("Cab", "Technical data", "Walkaround");
        // Each edit opens the dialog by tapping the label, types the text and saves; shows() then
        // confirms the new text on screen.
        edit(R.id.text_collection_name, "Open day");
        edit(R.id.wholegoods_detail_product_description, "Bring boots.");
        shows("Open day", "Bring boots.");
        tap("DELETE");
        shows("Price talks");
        // After DELETE the opened collection must leave the list, while Price talks stays.
        waitFor(() -> find("Spring show") == null);
        trash("Price talks").performClick();
        waitFor(() -> find("Price talks") == null);
        // Asks for the current profile's collections; the result arrives through the callback into
        // mGot.
        mMain.getCollections(mGot::add, SessionDataManager.getInstance().getCurrentProfile());
        waitFor(() -> !mGot.isEmpty());
        // One callback holding an empty list: no collections remain after the two deletions.
        assertEquals("[[]]", mGot.toString());
    }

    @Test
    public void showcaseHasResources() throws Exception {
        open(true);
        tap("Spring show");
        shows("Cab", "Row crop brochure", "Walkaround");
        tap("DOCUMENTS");
        settingsAndBack();
    }

    @Test
    public void pendingFilesAndEmptyTabs() throws Exception {
        // With the "files" entry registered as null, this test expects the collection's icon to be
        // bt_sync rather than bt_trash.
        mServer.register("files", null);
        open(false);
        // Each check() adds one boolean to mGot, the answer of isCollectionDownloading for that
        // collection id.
        check("K9");
        waitFor(() -> find("Price talks") != null);
        assertEquals(R.drawable.bt_sync, icon("Price talks"));
        trash("Price talks").performClick();
        check("K1");
        for (String table : new String[]{"Document", "Image", "Video"}) {
            // Marks every row of one resource table as stored locally, then asks about K2 and K1
            // again.
            DatabaseAccess.getInstance(mMain).getWritableDatabase().execSQL("UPDATE " + table + " SET storedLocally='true'");
            check("K2");
            check("K1");
        }
        // The entries are read in call order: K9 false, then K1 true, then one pair per table with
        // K2 first. K2 is false every time. K1 stays true after Document and Image are marked, and
        // turns false only once Video is marked as well.
        assertEquals("[false, true, false, true, false, true, false, false]", mGot.toString());
        tap("Price talks");
        shows("Price list");
        tap("FEATURES");
        shows("This collection has no images. Add resources to the collection from a product page.");
        tap("VIDEOS");
        shows("This collection has no videos.");
        settingsAndBack();
        assertTrue(mMain.findViewById(R.id.abstract_wholegoods_home_tab_collections).isSelected());
        tap("Price talks");
        Semaphore hold = new Semaphore(0);
        // This task blocks on the semaphore until hold.release() below. It is queued before the
        // FEATURES tap, so the tab's image read cannot finish before the back press.
        DataProvider.getInstance().runInBackground(() -> { hold.acquireUninterruptibly(); return null; }, mGot::add);
        tap("FEATURES");
        mMain.onBackPressed(); // before the images are read
        // Queued after the held work; waiting for "read" shows that the background queue has
        // drained before the list is checked again.
        DataProvider.getInstance().runInBackground(() -> "read", mGot::add);
        hold.release();
        waitFor(() -> mGot.contains("read"));
        shows("Price talks", "Spring show");
    }

    /**
     * Leaves the tab, opens Settings from the user dialog, returns, and expects the collections
     * list to show again.
     */
    private void settingsAndBack() {
        mMain.onBackPressed();
        user(R.id.layoutSettings);
        mMain.onBackPressed();
        shows("Price talks", "Spring show");
    }

    /**
     * Signs in with user, password and PIN. Showcase mode is entered from the user dialog,
     * otherwise through the Wholegoods tile; both paths end on the COLLECTIONS tab.
     */
    private void open(boolean showcase) {
        mMain = TestSupport.signIn("dealer", "harvest1", "1234");
        if (showcase) {
            user(R.id.imageViewShowcaseMode);
        } else {
            tap("Wholegoods");
        }
        tap("COLLECTIONS");
    }

    private void user(int entry) {
        mMain.findViewById(R.id.action_bar_user).performClick();
        // The always-true waits give the dialog a pass to appear before the latest dialog is read,
        // and the click a pass to take effect.
        waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        waitFor(() -> true);
    }

    private void check(String id) {
        DataProvider.getInstance().isCollectionDownloading(mMain, id, mGot::add);
    }

    private void edit(int label, String text) {
        mMain.findViewById(label).performClick();
        waitFor(() -> true);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.collection_edit_input)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.collection_edit_save).performClick();
    }

    private ImageView trash(String title) {
        // The icon is looked up inside the title's parent, that is, in the same list row.
        return ((View) find(title).getParent()).findViewById(R.id.wholegoods_collections_icon_downloading);
    }

    private int icon(String title) {
        // Returns the resource id the drawable was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(trash(title).getDrawable()).getCreatedFromResId();
    }

    private void shows(String... texts) {
        for (String text : texts) {
            // Each text is awaited in turn; their order on screen is not checked.
            waitFor(() -> find(text) != null);
        }
    }

    private void tap(String text) {
        TestSupport.tap(mMain.getWindow().getDecorView(), text);
    }

    private View find(String text) {
        return TestSupport.find(mMain.getWindow().getDecorView(), text);
    }
}
