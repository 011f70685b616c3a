package com.evvolio.mobiledealerconnect.common.data;

import java.io.Serializable;

/**
 * Settings kept per user id, among them the PIN that signs the user in without the server.
 */
public class UserSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mUserId;
    private String mPin;

    public UserSettings(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        mPin = pin;
    }

    public boolean hasPin() {
        return mPin != null && !mPin.isEmpty();
    }
}
