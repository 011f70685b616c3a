/*
 * Checks the home screen of MainActivityTablet: which section squares it builds, the side menu,
 * the logo, and the offline indicator. texts() flattens a view tree into one string, so a whole
 * layout can be compared in one assertion. The first test signs in as the limited user against
 * DealerServer and then stops the server. The second test needs no server: it sets a hand-built
 * Profile in SessionDataManager and builds the activity directly.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsHomeFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.home.HomeFragmentTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.quickcalc.QuickCalcMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each TextView adds its text and ";", and each ViewGroup adds "|" after its children.
     * "Wholegoods;||" is one group holding one group with a single text.
     */
    private static String texts(View view) {
        String all = view instanceof TextView ? ((TextView) view).getText() + ";" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return view instanceof ViewGroup ? all + "|" : all;
    }

    /** The profile has wholegoods and parts but no track and trace. */
    @Test
    public void limitedHomeMenuLogoAndOffline() throws Exception {
        stub.DealerServer server = TestSupport.startServer();
        MainActivityTablet main = TestSupport.signIn("limited", "harvest2", "1234");
        // Stopping the server right after sign-in makes the rest of the test run offline.
        server.stop();
        assertEquals("Wholegoods;||", texts(main.findViewById(R.id.home_section_table)));

        main.findViewById(R.id.action_bar_title).performClick();
        idleMainLooper();
        ExpandableListView menu = main.findViewById(R.id.menu_list);
        assertEquals("Home;|Wholegoods;|Settings;||", texts(menu));
        // Position 2 is the Settings entry.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        idleMainLooper();
        assertTrue(main.getCurrentPage() instanceof SettingsHomeFragment);
        main.findViewById(R.id.action_bar_title).performClick();
        idleMainLooper();
        // Back with the menu open only closes the menu; the Settings page stays.
        main.onBackPressed();
        idleMainLooper();
        assertTrue(!shown(main, R.id.menu_list) && main.getCurrentPage() instanceof SettingsHomeFragment);
        main.findViewById(R.id.action_bar_logo).performClick();
        assertTrue(main.getCurrentPage() instanceof HomeFragmentTablet);

        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // First no network, which shows the offline icon, then the original network info again,
        // which hides it.
        for (NetworkInfo info : new NetworkInfo[] {null, cm.getActiveNetworkInfo()}) {
            shadowOf(cm).setActiveNetworkInfo(info);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleMainLooper();
            assertEquals(info == null, shown(main, R.id.imageview_network_connection_off));
        }
        // The connection error fragment added while offline is still attached after the network
        // returns.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_connection_error").isAdded());
    }

    @Test
    public void squaresInRowsOfTwoAndFinancialOpensItsFirstEnabledChild() {
        Profile profile = new Profile("P9", "u", "agri");
        for (String id : "wholegoods finance quickcalc credit_app_status parts track_trace service etim".split(" ")) {
            profile.addSection(id, id);
        }
        SessionDataManager.getInstance().setCurrentProfile(profile);
        MainActivityTablet main = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
        idleMainLooper();
        ViewGroup table = main.findViewById(R.id.home_section_table);
        // Of the eight sections, only wholegoods, finance, parts and service become squares, two
        // per row.
        assertEquals("wholegoods;finance;|parts;service;||", texts(table));
        ((ViewGroup) table.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(main.getCurrentPage() instanceof QuickCalcMainFragment);
    }
}
