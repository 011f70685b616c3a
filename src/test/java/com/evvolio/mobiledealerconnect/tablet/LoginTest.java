/*
 * Covers sign-in from start to logout. A password error keeps the form. Creating a PIN works after
 * the server is stopped, and a later LoginActivity signs in with the PIN alone. Logout while
 * offline asks for confirmation, then returns to LoginActivity and clears the profile and the
 * notification registration. The steps share one session and one MainActivityTablet, so they must
 * run in this order.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.tablet.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.UserDialogFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.home.HomeFragmentTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.DealerServer;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Runs the main looper so a dialog fragment just shown is attached, then looks it up by its
     * class name used as tag.
     */
    private static View dialog(MainActivityTablet main, Class<?> type) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** Errors keep the form; the PIN later signs in without the server; offline logout asks, then ends all. */
    @Test
    public void signInPinAndOfflineLogout() throws Exception {
        DealerServer server = startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "dealer");
        type(login, R.id.login_password, "harvest2");
        tap(login, R.id.login_sign_in);
        // A wrong password shows the error and keeps the user on the login form.
        waitFor(() -> shown(login, R.id.login_error));
        assertEquals("Wrong username or password.", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        type(login, R.id.login_password, "harvest1");
        tap(login, R.id.login_sign_in);
        waitFor(() -> shown(login, R.id.create_pin_first));
        // Stopped before the PIN is created, so PIN creation and the later PIN sign-in never reach
        // the server.
        server.stop();
        type(login, R.id.create_pin_first, "1234");
        type(login, R.id.create_pin_second, "1243");
        tap(login, R.id.create_pin_save);
        // Mismatched PIN entries show an error and do not leave the screen.
        assertTrue(shown(login, R.id.create_pin_error));
        type(login, R.id.create_pin_second, "1234");
        tap(login, R.id.create_pin_save);
        MainActivityTablet main = Robolectric.buildActivity(MainActivityTablet.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(main.getCurrentPage() instanceof HomeFragmentTablet);
        // Unregistered here so the non-null id checked after the PIN sign-in must come from that
        // sign-in.
        main.getNotificationHub().unregister();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the PIN is entered, in the password field, with no user name.
        type(again, R.id.login_password, "1234");
        tap(again, R.id.login_sign_in);
        assertTrue(again.isFinishing());
        assertEquals("P100", SessionDataManager.getInstance().getCurrentProfile().getProfileId());
        assertNotNull(main.getNotificationHub().getRegistrationId());

        // No active network, so logout takes the offline path with its confirmation dialog.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(main, R.id.action_bar_user);
        dialog(main, UserDialogFragment.class).findViewById(R.id.layoutLogout).performClick();
        // The right button confirms; afterwards LoginActivity is started and the session and
        // registration are cleared.
        dialog(main, CustomDialog.class).findViewById(R.id.btn_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(SessionDataManager.getInstance().getCurrentProfile());
        assertNull(main.getNotificationHub().getRegistrationId());
    }
}
