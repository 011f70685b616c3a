package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.data.UserSettings;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the users who signed in on this device, the last active one, and each user's settings
 * (stored under the user id) in SharedPreferences.
 */
public class LoginManager {

    private static final String PREFS_NAME = "login";
    private static final String KEY_LAST_ACTIVE_USER = "last_active_user";
    private static final String KEY_USER_PREFIX = "user_";
    private static final String KEY_SETTINGS_PREFIX = "settings_";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Returns the user who signed in last, or null when none is stored.
     */
    public User getLastActiveUser(Context context) {
        String userId = getPreferences(context).getString(KEY_LAST_ACTIVE_USER, null);
        if (userId == null) {
            return null;
        }
        return (User) read(context, KEY_USER_PREFIX + userId);
    }

    /**
     * Stores the user and makes it the last active one.
     */
    public void setLastActiveUser(Context context, User user) {
        getPreferences(context).edit()
                .putString(KEY_USER_PREFIX + user.getId(), write(user))
                .putString(KEY_LAST_ACTIVE_USER, user.getId())
                .apply();
    }

    /**
     * Forgets which user was active; the user's own record and settings stay.
     */
    public void clearLastActiveUser(Context context) {
        getPreferences(context).edit().remove(KEY_LAST_ACTIVE_USER).apply();
    }

    /**
     * Returns the settings stored for the user id, or new empty settings when none are stored.
     */
    public UserSettings getUserSettings(Context context, String userId) {
        UserSettings settings = (UserSettings) read(context, KEY_SETTINGS_PREFIX + userId);
        return settings != null ? settings : new UserSettings(userId);
    }

    public void saveUserSettings(Context context, UserSettings settings) {
        getPreferences(context).edit()
                .putString(KEY_SETTINGS_PREFIX + settings.getUserId(), write(settings))
                .apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Object read(Context context, String key) {
        String encoded = getPreferences(context).getString(key, null);
        if (encoded == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Logger.error("Stored login data unreadable: " + key, e);
            return null;
        }
    }

    private String write(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException("Login data not serializable", e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
