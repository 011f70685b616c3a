/*
 * Checks the launch path: the splash activity starts LoginActivity and finishes itself, and the
 * login screen built from that intent shows the username and password fields and the sign-in
 * button.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.content.Intent;
import android.view.View;

import com.evvolio.mobiledealerconnect.tablet.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.tablet.activity.SplashScreenActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheLoginForm() {
        SplashScreenActivityTablet splash = Robolectric.buildActivity(SplashScreenActivityTablet.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the login activity from the splash's intent starts it as if the splash had
        // launched it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        for (int id : new int[] {R.id.login_username, R.id.login_password, R.id.login_sign_in}) {
            // Each of the three views must be present and visible, not hidden or gone.
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
