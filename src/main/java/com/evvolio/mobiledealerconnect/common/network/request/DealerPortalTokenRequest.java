package com.evvolio.mobiledealerconnect.common.network.request;

/**
 * Fetches a dealer-portal token for a service code; the answer carries the token and the portal
 * page to open with it.
 */
public class DealerPortalTokenRequest {

    // GAP(credit): the request itself goes to the server through NetworkManager.

    /**
     * Result of the token request; called on the main thread.
     */
    public interface DealerPortalTokenCallback {
        void onDealerPortalTokenSuccess(String token, String url);

        void onDealerPortalTokenFailure(String message);
    }
}
