/*
 * Collects a new PIN typed twice, checks it, stores it in the user's settings through LoginManager
 * and then signs the user in with it through the host. newInstance packs the user and settings
 * into the fragment arguments, onCreate reads them back, and the save button runs the checks in
 * savePin.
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
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;

/**
 * Asks the user for a PIN typed twice and stores it in the user's settings.
 */
public class CreatePinFragment extends AbstractFragment {

    private static final String ARG_USER = "user";
    private static final String ARG_SETTINGS = "settings";
    private static final int PIN_MIN_LENGTH = 4;

    private User mUser;
    private UserSettings mSettings;

    private EditText mPin;
    private EditText mPinRepeat;
    private TextView mError;

    /**
     * The arguments go through the Bundle so they come back in onCreate, also when the system
     * recreates the fragment.
     */
    public static CreatePinFragment newInstance(User user, UserSettings settings) {
        CreatePinFragment fragment = new CreatePinFragment();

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
        // Expects the arguments set by newInstance with a non-null user, because the user's id is
        // read when no settings were passed.
        mUser = (User) args.getSerializable(ARG_USER);
        mSettings = (UserSettings) args.getSerializable(ARG_SETTINGS);
        // A user with no stored settings gets fresh ones keyed by the user's id, so savePin always
        // has settings to write.
        if (mSettings == null) {
            mSettings = new UserSettings(mUser.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_pin, container, false);
        mView = rootView;

        mPin = rootView.findViewById(R.id.create_pin_first);
        mPinRepeat = rootView.findViewById(R.id.create_pin_second);
        mError = rootView.findViewById(R.id.create_pin_error);
        Button save = rootView.findViewById(R.id.create_pin_save);

        save.setOnClickListener(v -> savePin());

        return rootView;
    }

    private void savePin() {
        String pin = mPin.getText().toString();
        String pinRepeat = mPinRepeat.getText().toString();
        // The checks run in order: a PIN of 3 characters fails here, with the minimum length in
        // the message, and only a PIN long enough is compared with its repeat.
        if (pin.length() < PIN_MIN_LENGTH) {
            showError(getString(R.string.create_pin_fragment_error_short, PIN_MIN_LENGTH));
            return;
        }
        if (!pin.equals(pinRepeat)) {
            showError(getString(R.string.create_pin_fragment_error_mismatch));
            // Only the repeat field is cleared on a mismatch, so the user retypes just the
            // confirmation.
            mPinRepeat.setText("");
            return;
        }
        mError.setVisibility(View.GONE);
        hideKeyboard();

        // The settings are saved before sign-in starts, so the PIN is stored even if the sign-in
        // then fails.
        mSettings.setPin(pin);
        LoginManager.getInstance().saveUserSettings(getActivity(), mSettings);

        // The new PIN signs the user in.
        mUser.setPassword(pin);
        mBridge.loginWithPassword(mUser, mSettings);
    }

    private void showError(String message) {
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }
}
