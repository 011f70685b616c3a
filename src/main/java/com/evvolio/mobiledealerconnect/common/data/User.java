package com.evvolio.mobiledealerconnect.common.data;

import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.io.Serializable;

/**
 * A user who signs in on this device. The password is transient: it travels only with the sign-in
 * call and is never stored.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mId;
    private final String mUsername;
    private transient String mPassword;
    private Profile mProfile;

    public User(String id, String username) {
        mId = id;
        mUsername = username;
    }

    public String getId() {
        return mId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * The profile the user last signed in with.
     */
    public Profile getProfile() {
        return mProfile;
    }

    public void setProfile(Profile profile) {
        mProfile = profile;
    }
}
