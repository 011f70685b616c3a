// Stand-in for the backend's finance and portal services: the credit applications of the profile's dealer, and
// single sign-on / dealer-portal tokens for the portals that dealer is enrolled in (data in finance.json).
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

class FinanceOperations {

    static void install(DealerServer server) throws Exception {
        JSONObject data = DealerServer.load("finance.json");
        JSONObject profiles = DealerServer.load("users.json").getJSONObject("profiles");
        server.register("credit/applications", request -> {
            String dealer = profiles.getJSONObject(request.getString("profileId")).getString("dealerCode");
            JSONArray all = data.getJSONArray("applications");
            JSONArray found = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("dealer").equals(dealer)) {
                    found.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("applications", found);
        });
        int[] issued = {0};
        DealerServer.Operation token = request -> {
            // A service URL names its portal in the last path segment; a service code is the portal itself.
            String service = request.getString("service");
            String portal = service.substring(service.lastIndexOf('/') + 1);
            String dealer = profiles.getJSONObject(request.getString("profileId")).getString("dealerCode");
            JSONArray enrolled = data.getJSONObject("portals").optJSONArray(portal);
            for (int i = 0; enrolled != null && i < enrolled.length(); i++) {
                if (enrolled.getString(i).equals(dealer)) {
                    return new JSONObject().put("token", request.getString("userId") + "." + portal + "." + ++issued[0]);
                }
            }
            return new JSONObject().put("error", "Dealer " + dealer + " has no access to " + portal);
        };
        server.register("portal/sso", token);
        server.register("portal/token", token);
    }
}
