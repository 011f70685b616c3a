/*
 * Sends credentials through NetworkManager and turns the JSON answer into a User carrying a parsed
 * Profile tree, reported through LoginCallback. Network errors and non-2xx statuses both become
 * onLoginFailure(null). A server error or a malformed profile gives a failure with a message.
 * parseProfile recurses into relatedProfiles, so related profiles may nest to any depth.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.data.User;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Server sign-in: POST /login {username, password}, answered with {userId, profile} or {error}.
 */
public class LoginRequest {

    /**
     * Result of the sign-in; called on the handler's thread.
     */
    public interface LoginCallback {
        void onLoginSuccess(User user);

        void onLoginFailure(String message);
    }

    public static void send(final String username, String password, Handler handler, final LoginCallback callback) {
        // JSONObject(Map) copies both entries into the POST body, which makes sendJson use POST.
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        NetworkManager.getInstance().sendJson("/login", new JSONObject(body), handler, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // The error key is checked first, so an answer that carries both error and profile
                // still counts as a failure.
                if (json.has("error")) {
                    callback.onLoginFailure(json.optString("error"));
                    return;
                }
                try {
                    // getString and getJSONObject throw on a missing key, so any absent field ends
                    // in onLoginFailure with the exception message instead of a partial user.
                    User user = new User(json.getString("userId"), username);
                    user.setProfile(parseProfile(json.getJSONObject("profile"), false));
                    callback.onLoginSuccess(user);
                } catch (JSONException e) {
                    callback.onLoginFailure(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // The transport message and the status code are dropped here; callers only learn
                // that sign-in failed.
                callback.onLoginFailure(null);
            }

            @Override
            public void onStatusError(int statusCode) {
                callback.onLoginFailure(null);
            }
        });
    }

    /**
     * Every key read here is required: a missing profileId, userId, dealerBrandId, sections, links
     * or relatedProfiles entry throws and fails the whole login, even when it sits in a nested
     * related profile.
     */
    private static Profile parseProfile(JSONObject json, boolean related) throws JSONException {
        String id = json.getString("profileId");
        String userId = json.getString("userId");
        String brand = json.getString("dealerBrandId");
        // With related true a RelatedProfile is built, which the cast in the relatedProfiles loop
        // below relies on.
        Profile profile = related ? new RelatedProfile(id, userId, brand) : new Profile(id, userId, brand);
        JSONObject sections = json.getJSONObject("sections");
        for (Iterator<String> keys = sections.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each section value must be readable as a string, or getString throws.
            profile.addSection(key, sections.getString(key));
        }
        JSONArray links = json.getJSONArray("links");
        for (int i = 0; i < links.length(); i++) {
            profile.getLinks().add(new Link(links.getJSONObject(i).getString("title"), links.getJSONObject(i).getString("url")));
        }
        JSONArray others = json.getJSONArray("relatedProfiles");
        for (int i = 0; i < others.length(); i++) {
            // Each related profile is parsed by the same rules, including its own relatedProfiles
            // array.
            profile.getRelatedProfiles().add((RelatedProfile) parseProfile(others.getJSONObject(i), true));
        }
        return profile;
    }
}
