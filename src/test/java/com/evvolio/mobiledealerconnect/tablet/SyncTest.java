/*
 * Checks that sync fetches pending documents: two Document rows are inserted into the app database
 * before sign-in, so the badge second from the end of the action bar shows 2. Pressing sync opens
 * a dialog that is expected to count "1 of 2 files", mark "Lost" with a cross, and leave the badge
 * at 1.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Test
    public void syncFetchesWhatIsPending() throws Exception {
        var server = TestSupport.startServer();
        // The rows are written before signIn so the main activity finds them when it builds its
        // badge.
        DatabaseAccess.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("INSERT INTO Document (documentID, title, url)"
                + " VALUES ('D1', 'Brochure', 'https://portal.example/b'), ('D2', 'Lost', 'x')");
        MainActivityTablet main = TestSupport.signIn("dealer", "harvest1", "1234");
        ViewGroup bar = main.findViewById(R.id.action_bar_standard_buttons_container);
        // The pending count sits in the second-to-last child of the button container.
        TextView badge = (TextView) bar.getChildAt(bar.getChildCount() - 2);
        assertEquals("2", badge.getText().toString());
        main.findViewById(R.id.action_bar_sync).performClick();
        // Runs the main looper once so the sync dialog exists before it is read.
        waitFor(() -> true);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> TestSupport.find(dialog, "1 of 2 files") != null);
        assertEquals(true, TestSupport.find(dialog, "Lost \u2717") != null);
        // Once the sync finishes, one document is expected to remain pending.
        waitFor(() -> badge.getText().toString().equals("1"));
        server.stop();
    }
}
