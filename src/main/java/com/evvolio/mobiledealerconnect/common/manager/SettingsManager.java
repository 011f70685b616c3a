/*
 * Reads and writes the showcase-mode flag in the app-wide settings preferences file. Writes are
 * applied asynchronously, and reads give false until a value has been saved.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences.
 */
public class SettingsManager {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_SHOWCASE_MODE = "showcase_mode";

    private SettingsManager() {
    }

    public static boolean getShowcaseMode(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOWCASE_MODE, false);
    }

    public static void saveShowcaseMode(boolean state, Context context) {
        getPreferences(context).edit().putBoolean(KEY_SHOWCASE_MODE, state).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Using the application context gives the same preferences file whatever context is passed
        // in.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
