package com.evvolio.mobiledealerconnect.common.network.request;

/**
 * Server logout.
 */
public class LogoutRequest {

    // GAP(user): the request itself goes to the server through NetworkManager.

    /**
     * Completion of a logout; called on the main thread.
     */
    public interface LogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailure(String message);
    }
}
