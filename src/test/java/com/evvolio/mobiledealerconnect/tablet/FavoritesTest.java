/*
 * Exercises wholegoods downloads and favorites in a single long test. It signs in, switches to the
 * first related profile, and continues in the MainActivityTablet that the switch starts. It links
 * collection K1 to document D5 and image I3 in the database, then downloads and removes resources
 * from the home grid and from the favorites list. After each step it checks the button's
 * background drawable and which resource ids are left in the content tables. db() concatenates a
 * query's results, and row() climbs from a text to a related view.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.common.database.command.read.FavoritesReadCommand;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private MainActivityTablet mMain;
    private Video mVideo;

    @Test
    public void folderAndProductFavorites() throws Exception {
        var server = TestSupport.startServer();
        mMain = TestSupport.signIn("dealer", "harvest1", "1234");
        mMain.switchProfile(SessionDataManager.getInstance().getCurrentProfile().getRelatedProfiles().get(0));
        // switchProfile starts a new activity; the test builds it from the recorded intent and
        // uses it from here on.
        mMain = Robolectric.buildActivity(MainActivityTablet.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
        // These links are made directly in the database; the content queries below expect D5, and
        // at first I3, to remain after downloads are removed.
        DatabaseAccess.getInstance(mMain).getWritableDatabase().execSQL("INSERT INTO DocumentToCollection VALUES ('K1', 'D5')");
        DatabaseAccess.getInstance(mMain).getWritableDatabase().execSQL("INSERT INTO CollectionToImage VALUES ('K1', 'I3')");
        tap("Wholegoods");
        combines().performClick();
        // Waits until every Video row is flagged as stored locally, which marks the Combines
        // download as done.
        waitFor(() -> "true".equals(db("SELECT storedLocally x FROM Video")));
        assertEquals(R.drawable.bt_trash, icon(combines()));
        assertEquals(2, ((ViewPager) mMain.findViewById(R.id.wholegoods_home_pager)).getAdapter().getCount());
        // The callback stores the fetched video; its URL is checked after the favorites screen is
        // reached.
        DataProvider.getInstance().fetchVideo(mMain, "V3", video -> mVideo = video);
        tap("FAVORITES");
        row("Axial combine 8", R.id.wholegoods_list_products_product_image).performClick();
        View button = row("Combine brochure", R.id.wholegoods_detail_download_button);
        // A stored video is addressed by a file URL under the app's files directory, Video/V3.
        assertEquals("file://" + new File(mMain.getFilesDir(), "Video/V3"), mVideo.getUrl());
        assertEquals(R.drawable.bt_trash, icon(button));
        button.performClick();
        // Removing the download switches the button to bt_download_off.
        waitFor(() -> icon(button) == R.drawable.bt_download_off);
        // UNION drops duplicate ids, and db() joins what is left with commas.
        assertEquals("D5,I3", db("SELECT contentID x FROM Content UNION SELECT documentID FROM Document UNION SELECT imageID FROM Image"
                + " UNION SELECT videoID FROM Video"));
        mMain.onBackPressed();
        tap("PRODUCTS");
        assertEquals(R.drawable.bt_download_off, icon(combines()));
        combines().performClick();
        waitFor(() -> icon(combines()) == R.drawable.bt_trash);
        combines().performClick();
        waitFor(() -> icon(combines()) == R.drawable.bt_download_off);
        assertEquals("D5", db("SELECT contentID x FROM Content UNION SELECT documentID FROM Document"));
        tractors().performClick();
        waitFor(() -> icon(tractors()) == R.drawable.bt_trash);
        tractors().performClick(); // Row crop 240: a document, no image or video
        waitFor(() -> "D5".equals(db("SELECT contentID x FROM Content UNION SELECT documentID FROM Document")));
        // Id 0 picks the nearest clickable ancestor of the FAVORITES text.
        row("FAVORITES", 0).performClick();
        ((ExpandableListView) mMain.findViewById(R.id.menu_list)).performItemClick(null, 0, 0); // Home, before the favorites are read
        boolean[] read = {false};
        // Runs a favorites read directly and waits for its callback, showing that reads still
        // complete after the screen is left.
        new FavoritesReadCommand(mMain.getContentResolver(), favorites -> read[0] = true, null).execute();
        waitFor(() -> read[0]);
        server.stop();
    }

    private View combines() {
        return row("Combines", R.id.wholegoods_home_item_bottom_left_button);
    }

    private View tractors() {
        return row("Tractors", R.id.wholegoods_home_item_bottom_left_button);
    }

    private String db(String sql) {
        // Every query passed in names its first column x. The outer query folds all rows into one
        // comma-separated string.
        return DatabaseUtils.stringForQuery(DatabaseAccess.getInstance(mMain).getReadableDatabase(), "SELECT group_concat(x) FROM (" + sql + ")", null);
    }

    private static int icon(View view) {
        // Reads the background, not the image drawable, since these buttons carry their icon as
        // background.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void tap(String text) {
        TestSupport.tap(mMain.getWindow().getDecorView(), text);
    }

    // The view with that id (0: the clickable one) around the text.
    private View row(String text, int id) {
        View screen = mMain.getWindow().getDecorView();
        waitFor(() -> TestSupport.find(screen, text) != null);
        View v = TestSupport.find(screen, text);
        // Climbs parents until it reaches a clickable view (id 0) or a view whose subtree contains
        // the id.
        while (id == 0 ? !v.isClickable() : v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return id == 0 ? v : v.findViewById(id);
    }
}
