package com.evvolio.mobiledealerconnect.common.manager;

import com.evvolio.mobiledealerconnect.common.model.Profile;

/**
 * Holds the profile of the signed-in user for the running session. Null means nobody is signed in.
 */
public class SessionDataManager {

    private static SessionDataManager sInstance;

    private Profile mCurrentProfile;

    private SessionDataManager() {
    }

    public static synchronized SessionDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionDataManager();
        }
        return sInstance;
    }

    public Profile getCurrentProfile() {
        return mCurrentProfile;
    }

    public void setCurrentProfile(Profile profile) {
        mCurrentProfile = profile;
    }
}
