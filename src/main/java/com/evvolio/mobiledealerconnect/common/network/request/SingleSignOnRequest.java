package com.evvolio.mobiledealerconnect.common.network.request;

/**
 * Single sign-on for a service: the answer is the page to open, already signed in.
 */
public class SingleSignOnRequest {

    // GAP(web): the request itself goes to the server through NetworkManager.

    /**
     * Result of the sign-on; called on the main thread.
     */
    public interface SingleSignOnCallback {
        void onSingleSignOnSuccess(String url);

        void onSingleSignOnFailure(String message);
    }
}
