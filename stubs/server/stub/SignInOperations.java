// Stand-in for the dealer backend's sign-in service: checks username and password against users.json, answers the
// user id and the user's profile with its related profiles, and keeps who is signed in until logout.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class SignInOperations {

    private SignInOperations() {
    }

    static void install(DealerServer server) throws Exception {
        JSONObject data = DealerServer.load("users.json");
        Set<String> signedIn = Collections.synchronizedSet(new HashSet<>());
        server.register("login", request -> {
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("username").equalsIgnoreCase(request.optString("username"))
                        && user.getString("password").equals(request.optString("password"))) {
                    String userId = user.getString("userId");
                    signedIn.add(userId);
                    return new JSONObject().put("userId", userId)
                            .put("profile", profile(data, user.getString("profile"), userId, true));
                }
            }
            return new JSONObject().put("error", "Wrong username or password.");
        });
        server.register("logout", request -> new JSONObject().put("userId", request.optString("userId"))
                .put("wasSignedIn", signedIn.remove(request.optString("userId"))));
    }

    private static JSONObject profile(JSONObject data, String id, String userId, boolean withRelated)
            throws JSONException {
        JSONObject stored = data.getJSONObject("profiles").getJSONObject(id);
        JSONObject titles = data.getJSONObject("sectionTitles");
        JSONObject sections = new JSONObject();
        JSONArray sectionIds = stored.getJSONArray("sections");
        for (int i = 0; i < sectionIds.length(); i++) {
            sections.put(sectionIds.getString(i), titles.getString(sectionIds.getString(i)));
        }
        JSONArray related = new JSONArray();
        JSONArray relatedIds = stored.getJSONArray("related");
        for (int i = 0; withRelated && i < relatedIds.length(); i++) {
            related.put(profile(data, relatedIds.getString(i), userId, false));
        }
        return new JSONObject().put("profileId", id).put("userId", userId)
                .put("dealerCode", stored.getString("dealerCode")).put("dealerBrandId", stored.getString("brand"))
                .put("region", stored.getString("region")).put("sections", sections)
                .put("links", stored.getJSONArray("links")).put("relatedProfiles", related);
    }
}
