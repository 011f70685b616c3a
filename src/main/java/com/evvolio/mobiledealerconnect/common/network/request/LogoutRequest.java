package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Server logout: POST /logout {userId}.
 */
public class LogoutRequest {

    /**
     * Tells the server; the callback, when given, gets the outcome on the main thread.
     */
    public static void send(String userId, final LogoutCallback callback) {
        NetworkManager.getInstance().sendJson("/logout", new JSONObject(Collections.singletonMap("userId", userId)), null,
                new NetworkManager.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (callback != null) {
                            callback.onLogoutSuccess();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (callback != null) {
                            callback.onLogoutFailure(message);
                        }
                    }

                    @Override
                    public void onStatusError(int statusCode) {
                        onError(String.valueOf(statusCode));
                    }
                });
    }

    /**
     * Completion of a logout; called on the main thread.
     */
    public interface LogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailure(String message);
    }
}
