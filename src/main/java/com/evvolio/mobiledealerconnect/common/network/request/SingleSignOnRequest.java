package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single sign-on for a service: the answer is the page to open, already signed in.
 */
public class SingleSignOnRequest {

    /**
     * POST /portal/sso for the profile's user; the service URL with the token is the page to open.
     */
    public static void send(Profile profile, final String serviceUrl, final SingleSignOnCallback callback) {
        NetworkManager.getInstance().sendJson("/portal/sso", body(profile, serviceUrl), null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                String token = json.optString("token", null);
                if (token != null) {
                    callback.onSingleSignOnSuccess(withToken(serviceUrl, token));
                } else {
                    callback.onSingleSignOnFailure(json.optString("error", null));
                }
            }

            @Override
            public void onError(String message) {
                callback.onSingleSignOnFailure(null);
            }

            @Override
            public void onStatusError(int statusCode) {
                callback.onSingleSignOnFailure(null);
            }
        });
    }

    static JSONObject body(Profile profile, String service) {
        try {
            return new JSONObject().put("userId", profile.getUserId()).put("profileId", profile.getProfileId())
                    .put("service", service);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String withToken(String page, String token) {
        return Uri.parse(page).buildUpon().appendQueryParameter("token", token).build().toString();
    }

    /**
     * Result of the sign-on; called on the main thread.
     */
    public interface SingleSignOnCallback {
        void onSingleSignOnSuccess(String url);

        void onSingleSignOnFailure(String message);
    }
}
