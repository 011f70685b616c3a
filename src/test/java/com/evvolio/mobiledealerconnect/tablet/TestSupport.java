package com.evvolio.mobiledealerconnect.tablet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.utils.AppConfig;
import com.evvolio.mobiledealerconnect.tablet.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.adapter.NavigationMenuAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.DealerServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server stand-in, waiting for answers, and signing in as a user does. */
public final class TestSupport {

    private TestSupport() {
    }

    public static DealerServer startServer() throws Exception {
        DealerServer server = DealerServer.start();
        AppConfig.serverUrl = server.getUrl();
        return server;
    }

    /** Runs the main looper until the condition holds; answers of the server arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The first view under root that shows the text; null when none. */
    public static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits for the text under root, then clicks the nearest clickable view around it. */
    public static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitFor(() -> true);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Signs in on the login screen (creating the PIN when asked) and opens the main activity it starts. */
    public static MainActivityTablet signIn(String username, String password, String pin) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_sign_in).performClick();
        waitFor(() -> login.isFinishing() || shown(login, R.id.create_pin_first));
        if (!login.isFinishing()) {
            type(login, R.id.create_pin_first, pin);
            type(login, R.id.create_pin_second, pin);
            login.findViewById(R.id.create_pin_save).performClick();
            waitFor(login::isFinishing);
        }
        Intent main = shadowOf(login).getNextStartedActivity();
        MainActivityTablet activity = Robolectric.buildActivity(MainActivityTablet.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the side menu and taps the entry of that section, wherever the profile puts it. */
    public static void open(MainActivityTablet activity, int entry) {
        activity.findViewById(R.id.action_bar_title).performClick();
        ExpandableListView menu = activity.findViewById(R.id.menu_list);
        NavigationMenuAdapter adapter = (NavigationMenuAdapter) menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getMenuChild(g, c).titleResId == entry) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
