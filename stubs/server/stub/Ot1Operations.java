// Stand-in for the dealer backend's parts support (OT1) incidents: a dealer's incidents filtered as the app asks,
// newest first, and new incidents, kept in memory with the next number.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

final class Ot1Operations {

    static void install(DealerServer server) throws IOException, JSONException {
        JSONObject data = DealerServer.load("ot1.json");
        JSONObject profiles = DealerServer.load("users.json").getJSONObject("profiles");
        JSONArray incidents = data.getJSONArray("incidents");
        server.register("ot1/incidents", request -> {
            String dealer = profiles.getJSONObject(request.getString("profile")).getString("dealerCode");
            JSONArray status = request.optJSONArray("status");
            long start = request.optLong("startDate");
            long end = request.optLong("endDate");
            JSONArray found = new JSONArray();
            synchronized (incidents) {
                for (int i = incidents.length() - 1; i >= 0; i--) {
                    JSONObject incident = incidents.getJSONObject(i);
                    long date = incident.getLong("date");
                    if (incident.getString("dealer").equals(dealer)
                            && contains(incident, request, "partNumber") && contains(incident, request, "psoNumber")
                            && contains(incident, request, "orderNumber") && contains(incident, request, "incidentNumber")
                            && (status == null || ("," + status.join(",") + ",").contains("," + incident.getInt("status") + ","))
                            && (start == 0 || date >= start) && (end == 0 || date <= end)) {
                        found.put(incident);
                    }
                }
            }
            return new JSONObject().put("incidents", found);
        });
        server.register("ot1/incidents/create", request -> {
            synchronized (incidents) {
                int last = incidents.length() - 1;
                JSONObject incident = new JSONObject()
                        .put("incidentNumber", String.valueOf(incidents.getJSONObject(last).getInt("incidentNumber") + 1))
                        .put("dealer", profiles.getJSONObject(request.getString("profile")).getString("dealerCode"))
                        .put("partNumber", request.getString("partNumber")).put("psoNumber", request.optString("psoNumber"))
                        .put("orderNumber", request.optString("orderNumber")).put("status", 0)
                        .put("date", System.currentTimeMillis()).put("comments", request.optString("comments"));
                incidents.put(incident);
                return new JSONObject().put("incident", incident);
            }
        });
    }

    /** A text filter matches any part of the field, ignoring case. */
    private static boolean contains(JSONObject incident, JSONObject request, String key) throws JSONException {
        return request.isNull(key) || incident.getString(key).toLowerCase().contains(request.getString(key).toLowerCase());
    }
}
