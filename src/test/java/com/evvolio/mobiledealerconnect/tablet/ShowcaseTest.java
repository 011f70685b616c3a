/*
 * Robolectric tests of showcase mode, which setUp switches on from the user menu on the action
 * bar. products() walks to the row-crop tractor family and reads its header colour, expected to be
 * 0xffb71c1c with showcase mode on and 0 with it off. The first test opens a product's detail
 * pages and drives their tabs, video playback, a content update and timed paging through simulated
 * time; the second toggles the mode off from the menu and back on from Settings.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsDetailShowcaseFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.DealerServer;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
    private DealerServer mServer;
    private MainActivityTablet mMain;

    @Before
    public void showcaseOn() throws Exception {
        mServer = TestSupport.startServer();
        mMain = TestSupport.signIn("dealer", "harvest1", "1234");
        user(R.id.imageViewShowcaseMode);
    }

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void sectionsPlayAutoScroll() throws Exception {
        products(0xffb71c1c);
        ((View) find("Row crop 310").getParent()).findViewById(R.id.wholegoods_list_products_product_image).performClick();
        tap("DESCRIPTION");
        shows("A 310 hp tractor");
        tap("DOCUMENTS");
        shows("Row crop 310 on the web");
        shows("Technical data");
        tap("FEATURES");
        shows("1. Engine");
        tap("VIDEOS");
        // Not the video of page 2, made after it.
        mMain.findViewById(R.id.img_play).performClick();
        TestSupport.waitFor(() -> shadowOf(mMain).peekNextStartedActivity() != null);
        // The play button must start an activity whose data is the video address.
        assertEquals("https://portal.example/v/walk.mp4", shadowOf(mMain).getNextStartedActivity().getDataString());
        assertEquals(2, mMain.getSupportFragmentManager().getFragments().size()); // menu and home: the pages go with their section
        ((WholegoodsDetailShowcaseFragment) mMain.getCurrentPage().getChildFragmentManager().findFragmentById(
                R.id.fragment_wholegoods_main_home_container)).update(new Content(new JSONObject("{description: Updated}")));
        // Lets the content passed to update() take effect before checking that the video entry is
        // gone.
        idleMainLooper();
        assertTrue(find("1. Walkaround") == null); // the new content has no video
        // Idling with a duration also advances the looper's clock by that much; after the first 4
        // seconds the updated description is expected on screen.
        idleMainLooper(4, SECONDS);
        shows("Updated");
        idleMainLooper(4, SECONDS);
        View bar = find("DOCUMENTS");
        mMain.onBackPressed();
        idleMainLooper(20, SECONDS);
        // After back and 20 more simulated seconds, the DOCUMENTS tab captured earlier is expected
        // to be selected.
        assertTrue(bar.isSelected());
        user(R.id.layoutSettings);
        mMain.onBackPressed();
        // Opening Settings and then going back must return to the product list.
        TestSupport.waitFor(() -> find("Row crop 310") != null);
    }

    @Test
    public void toggleOffThenSettingsOn() {
        // A second toggle turns showcase mode off, so the family header has no colour.
        user(R.id.imageViewShowcaseMode);
        products(0);
        user(R.id.layoutSettings);
        // Turning the mode back on from Settings must restore the coloured header.
        tap("Showcase mode");
        products(0xffb71c1c);
    }

    private void products(int titleColor) {
        mMain.showWholegoods();
        tap("Tractors");
        tap("Row crop tractors");
        assertEquals(titleColor, ((ColorDrawable) mMain.findViewById(R.id.wholegoods_home_product_family_title_container).getBackground()).getColor());
    }

    private void user(int row) {
        mMain.findViewById(R.id.action_bar_user).performClick();
        idleMainLooper();
        // The user menu is the latest dialog, and row is the id of the entry to press in it.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idleMainLooper();
    }

    private void shows(String text) {
        assertTrue(text, find(text) != null);
    }

    private void tap(String text) {
        TestSupport.tap(mMain.getWindow().getDecorView(), text);
    }

    private View find(String text) {
        return TestSupport.find(mMain.getWindow().getDecorView(), text);
    }
}
