package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;

import org.json.JSONObject;

/**
 * Fetches a dealer-portal token for a service code; the answer carries the token and the portal
 * page to open with it.
 */
public class DealerPortalTokenRequest {

    /**
     * POST /portal/token for the profile's user; the page is targetUrl, or the portal's page of
     * the service when none is given.
     */
    public static void send(Profile profile, String serviceCode, String targetUrl, final DealerPortalTokenCallback callback) {
        final String page = targetUrl != null ? targetUrl : AppConfig.portalUrl + "/" + serviceCode;
        NetworkManager.getInstance().sendJson("/portal/token", SingleSignOnRequest.body(profile, serviceCode), null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                String token = json.optString("token", null);
                if (token != null) {
                    callback.onDealerPortalTokenSuccess(token, SingleSignOnRequest.withToken(page, token));
                } else {
                    callback.onDealerPortalTokenFailure(json.optString("error", null));
                }
            }

            @Override
            public void onError(String message) {
                callback.onDealerPortalTokenFailure(null);
            }

            @Override
            public void onStatusError(int statusCode) {
                callback.onDealerPortalTokenFailure(null);
            }
        });
    }

    /**
     * Result of the token request; called on the main thread.
     */
    public interface DealerPortalTokenCallback {
        void onDealerPortalTokenSuccess(String token, String url);

        void onDealerPortalTokenFailure(String message);
    }
}
