package com.evvolio.mobiledealerconnect.tablet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;
import com.evvolio.mobiledealerconnect.tablet.activity.HotspotActivity;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.adapter.WholegoodsFoldersTreePagerAdapter;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsOneListDetailFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.DealerServer;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WholegoodsTest {
    private DealerServer mServer;
    private MainActivityTablet mActivity;

    @Before
    public void start() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void folderSubfolderContentsAndProductDetailWithItsTabs() {
        open("agri", "Tractors", "Row crop tractors");
        assertThat(texts(mActivity), containsString("row crop 180|Row crop 240|Row crop 310"));
        product("Row crop 310");
        assertThat(texts(mActivity), containsString("Row crop 310 on the web|DOCUMENTS|FEATURES|VIDEOS|Brochures|Document|"
                + "Row crop brochure|Document|Price list|Specifications|Document|Technical data"));
        tap(mActivity, "Price list");
        assertEquals("https://portal.example/docs/rc-prices.pdf", next().getDataString());

        tap(mActivity, "FEATURES");
        tap(mActivity, "Cab");
        HotspotActivity gallery = Robolectric.buildActivity(HotspotActivity.class, next()).setup().get();
        assertThat(texts(gallery), startsWith("+|+|1. Cab|1 |/| 2|"));
        find(gallery.getWindow().getDecorView(), "+").performClick();
        ShadowLooper.idleMainLooper();
        assertThat(texts(ShadowDialog.getLatestDialog()), containsString("Armrest|All controls under one hand."));

        tap(mActivity, "VIDEOS");
        tap(mActivity, "Walkaround");
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals("https://portal.example/video/rc310-walk.mp4", next().getDataString());
    }

    @Test
    public void caseihBrandGetsItsFoldersAndTheOneListDetail() {
        open("caseih", "Combines");
        product("Axial combine 8");
        assertTrue(current() instanceof WholegoodsOneListDetailFragment);
        assertThat(texts(mActivity), containsString("Combine brochure|Image|Rotor|Video|Harvest"));
    }

    @Test
    public void pagerHasOnePagePerTwelveFolders() {
        open("agri");
        assertNull(find(mActivity.getWindow().getDecorView(), "Combines"));
        assertEquals(1, pager().getAdapter().getCount());
        tap(mActivity, "Implements");
        assertEquals(2, pager().getAdapter().getCount());
        List<Folder> twelve = new ArrayList<>(Collections.nCopies(12, new Folder(new JSONObject())));
        assertEquals(1, new WholegoodsFoldersTreePagerAdapter(mActivity, mActivity.getSupportFragmentManager(), twelve, null).getCount());
    }

    @Test
    public void breadcrumbsCloseAndBackReturnToTheirLevel() {
        open("agri", "Tractors", "Row crop tractors");
        product("Row crop 240");
        tap(mActivity, "FEATURES");
        assertThat(texts(mActivity), containsString("VIDEOS|Content coming soon|Dealer"));
        tap(mActivity, "CLOSE");
        assertThat(texts(mActivity), startsWith("PRODUCTS| > Tractors| > Row crop tractors|Row crop tractors|row crop 180"));
        mActivity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertThat(texts(mActivity), startsWith("PRODUCTS| > Tractors|Tractors|Compact tractors"));
        tap(mActivity, "Compact tractors");
        tap(mActivity, "PRODUCTS");
        assertThat(texts(mActivity), startsWith("PRODUCTS|PRODUCTS|Implements|Tractors|PRODUCTS|COLLECTIONS"));
    }

    @Test
    public void failedContentFetchShowsTheErrorAndNoDetail() {
        open("agri", "Tractors", "Row crop tractors");
        AppConfig.serverUrl = mServer.getUrl() + "/closed";
        product("Row crop 310");
        assertThat(texts(ShadowDialog.getLatestDialog()), containsString("Error|This product could not be loaded."));
        AppConfig.serverUrl = "http://127.0.0.1:1";
        product("Row crop 240");
        assertNull(find(mActivity.getWindow().getDecorView(), "CLOSE"));
    }

    private void open(String brand, String... folders) {
        Profile profile = new Profile("P1", "dealer", brand);
        profile.addSection("wholegoods", "Wholegoods");
        SessionDataManager.getInstance().setCurrentProfile(profile);
        mActivity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
        tap(mActivity, "Wholegoods");
        for (String folder : folders) {
            tap(mActivity, folder);
        }
    }

    private void product(String name) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        ((View) find(mActivity.getWindow().getDecorView(), name).getParent())
                .findViewById(R.id.wholegoods_list_products_product_image).performClick();
        waitFor(() -> current() != null && current().isVisible() && !(current() instanceof
                com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsContentsFragment)
                || ShadowDialog.getShownDialogs().size() > dialogs);
    }

    private android.support.v4.app.Fragment current() {
        return mActivity.getCurrentPage().getChildFragmentManager().findFragmentById(R.id.fragment_wholegoods_main_home_container);
    }

    private ViewPager pager() {
        return (ViewPager) mActivity.findViewById(R.id.wholegoods_home_pager);
    }

    private Intent next() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private static void tap(Activity a, String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView find(View root, String text) {
        for (TextView v : views(root, new ArrayList<>())) {
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static String texts(Object screen) {
        View root = (screen instanceof Activity ? ((Activity) screen).getWindow() : ((android.app.Dialog) screen).getWindow()).getDecorView();
        List<String> texts = new ArrayList<>();
        for (TextView v : views(root, new ArrayList<>())) {
            texts.add(v.getText().toString());
        }
        return String.join("|", texts);
    }

    private static List<TextView> views(View v, List<TextView> found) {
        if (v.isShown() && v instanceof TextView) {
            found.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }
}
