package com.evvolio.mobiledealerconnect.common.activity;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.LoginBridge;
import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.microsoft.windowsazure.messaging.NotificationHub;

/**
 * The login host: shows the sign-in form and, once signed in, hands over to the main activity.
 */
public abstract class AbstractLoginActivity extends LoginBridge {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The bridge's login screens need a stored last user; a first run gets an empty form.
            if (LoginManager.getInstance().getLastActiveUser(this) == null) {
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

    @Override
    public void loginWithPassword(User user, UserSettings userSettings) {
        // GAP(login): check the password with the sign-in stand-in (a stored PIN signs in without
        // it), report a failure through LoginFragment.showError, ask for a PIN first when the user
        // has none, and take the signed-in user's Profile from the answer.
        Profile profile = user.getProfile();
        if (profile == null) {
            return;
        }
        LoginManager.getInstance().setLastActiveUser(this, user);
        SessionDataManager.getInstance().setCurrentProfile(profile);
        // GAP(push): register the device on getNotificationHub()
        startMainActivity();
    }
}
