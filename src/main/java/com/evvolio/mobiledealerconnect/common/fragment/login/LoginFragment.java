/*
 * Reads the username and password, checks that neither is empty and passes a user carrying that
 * password, with matching settings, to the host's loginWithPassword. The user and settings given
 * to newInstance prefill the username and change the password hint when a PIN exists. They are
 * reused only when the typed username matches. Errors from the host come back through showError
 * while the form stays on screen.
 */
package com.evvolio.mobiledealerconnect.common.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * Sign-in form: username, password and a sign-in button. The last active user, if any, fills in
 * the username.
 */
public class LoginFragment extends AbstractFragment {

    private static final String ARG_USER = "user";
    private static final String ARG_SETTINGS = "settings";

    private User mUser;
    private UserSettings mSettings;

    private EditText mUsername;
    private EditText mPassword;
    private TextView mError;

    public static LoginFragment newInstance(User user, UserSettings settings) {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, user);
        args.putSerializable(ARG_SETTINGS, settings);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments may be absent, which leaves both fields null; every later use checks mUser
        // first.
        if (args != null) {
            mUser = (User) args.getSerializable(ARG_USER);
            mSettings = (UserSettings) args.getSerializable(ARG_SETTINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        mView = rootView;

        mUsername = rootView.findViewById(R.id.login_username);
        mPassword = rootView.findViewById(R.id.login_password);
        mError = rootView.findViewById(R.id.login_error);
        Button signIn = rootView.findViewById(R.id.login_sign_in);

        // Prefilled only on a fresh creation; after recreation the field keeps the text the user
        // had typed.
        if (mUser != null && savedInstanceState == null) {
            mUsername.setText(mUser.getUsername());
        }
        // The hint mentions a PIN only when the stored settings hold one.
        if (mUser != null && mSettings != null && mSettings.hasPin()) {
            mPassword.setHint(R.string.login_fragment_password_or_pin);
        }
        signIn.setOnClickListener(v -> signIn());

        return rootView;
    }

    /**
     * Shows a sign-in error and keeps the form.
     */
    public void showError(String message) {
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }

    private void signIn() {
        // The username is trimmed but the password is sent exactly as typed, spaces included.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_fragment_error_missing));
            return;
        }
        mError.setVisibility(View.GONE);
        hideKeyboard();

        // The stored user and settings go with the same username only.
        boolean sameUser = mUser != null && username.equalsIgnoreCase(mUser.getUsername());
        // A typed name that differs from the stored one gets a new User and fresh settings. The
        // match ignores case, so "ALICE" typed against a stored "alice" still reuses the stored
        // user and settings.
        User user = sameUser ? mUser : new User(username, username);
        UserSettings settings = sameUser && mSettings != null ? mSettings : new UserSettings(user.getId());
        user.setPassword(password);

        // The host signs in with the stored PIN or through the server; a failure comes back
        // through showError.
        mBridge.loginWithPassword(user, settings);
    }
}
