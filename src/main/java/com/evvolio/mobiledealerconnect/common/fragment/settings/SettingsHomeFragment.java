/*
 * Shows a single switch bound to the showcase mode flag kept by SettingsManager. The switch starts
 * from the saved value, and every toggle saves the new value at once.
 */
package com.evvolio.mobiledealerconnect.common.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;

/**
 * The app settings: showcase mode on or off.
 */
public class SettingsHomeFragment extends AbstractFragment {

    public static SettingsHomeFragment newInstance() {
        return new SettingsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_home, container, false);
        mView = rootView;

        CompoundButton showcaseMode = rootView.findViewById(R.id.settings_home_showcase_mode);
        // The stored value is applied before the listener is attached, so setting it does not
        // trigger a save of the same value.
        showcaseMode.setChecked(SettingsManager.getShowcaseMode(getActivity()));
        showcaseMode.setOnCheckedChangeListener(
                (button, isChecked) -> SettingsManager.saveShowcaseMode(isChecked, getActivity()));

        return rootView;
    }
}
