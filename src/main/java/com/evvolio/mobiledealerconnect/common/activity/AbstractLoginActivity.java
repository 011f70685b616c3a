/*
 * Picks the first screen from whether a last active user is stored, then signs users in either
 * locally by PIN or through LoginRequest. Both paths end in completeLogin. completeLogin stores
 * the user and profile in the login and session managers, registers the device with the
 * notification hub and starts the main activity through the subclass. A failure reaches the user
 * only when the login form is the current page.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.os.Bundle;
import android.provider.Settings;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.LoginBridge;
import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.request.LoginRequest;
import com.microsoft.windowsazure.messaging.NotificationHub;

/**
 * The login host: shows the sign-in form and, once signed in, hands over to the main activity.
 */
public abstract class AbstractLoginActivity extends LoginBridge {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a restore the fragment manager brings back the page that
        // was showing.
        if (savedInstanceState == null) {
            // The bridge's login screens need a stored last user; a first run gets an empty form.
            if (LoginManager.getInstance().getLastActiveUser(this) == null) {
                // Kept off the back stack, so back leaves the activity instead of returning to an
                // empty container.
                show(LoginFragment.newInstance(null, null), false);
            } else {
                showLoginWithUsernamePassword();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    protected abstract void startMainActivity();

    protected abstract NotificationHub getNotificationHub();

    /**
     * A stored PIN typed as the password signs its user in without the server; otherwise the
     * server checks the password, and a user without a PIN creates one first.
     */
    @Override
    public void loginWithPassword(User user, UserSettings userSettings) {
        // Example: a stored user with a profile and PIN 1234 who types 1234 is signed in offline;
        // typing anything else, or having no profile, goes to the server. The profile check
        // matters because completeLogin reads the profile's id.
        if (user.getProfile() != null && userSettings.hasPin() && userSettings.getPin().equals(user.getPassword())) {
            completeLogin(user);
            return;
        }
        LoginRequest.send(user.getUsername(), user.getPassword(), null, new LoginRequest.LoginCallback() {
            @Override
            public void onLoginSuccess(User signedIn) {
                // Stored before the PIN check, so the user is remembered even when the next step
                // is creating a PIN.
                LoginManager.getInstance().setLastActiveUser(AbstractLoginActivity.this, signedIn);
                // Settings are read by this user's id, so a PIN stored for another user does not
                // count.
                if (LoginManager.getInstance().getUserSettings(AbstractLoginActivity.this, signedIn.getId()).hasPin()) {
                    completeLogin(signedIn);
                } else {
                    showCreatePinFragment();
                }
            }

            @Override
            public void onLoginFailure(String message) {
                // With any other current page the message is dropped.
                AbstractFragment page = getCurrentPage();
                if (page instanceof LoginFragment) {
                    ((LoginFragment) page).showError(message != null ? message : getString(R.string.activity_connection_error_message));
                }
            }
        });
    }

    private void completeLogin(User user) {
        Profile profile = user.getProfile();
        LoginManager.getInstance().setLastActiveUser(this, user);
        SessionDataManager.getInstance().setCurrentProfile(profile);
        // The manager state is set before startMainActivity, so whatever opens next already finds
        // the profile current.
        getNotificationHub().register(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                user.getId(), profile.getProfileId());
        startMainActivity();
    }
}
