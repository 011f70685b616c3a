// Stand-in for the dealer backend's dealer to dealer (D2D) part requests (d2d.json): each request a dealer sent out
// and each asked dealer's answer. A dealer's requests are the ones it sent, its receiving the ones it was asked;
// the actions change the stored statuses in memory.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;

final class D2dOperations {

    static void install(DealerServer server) throws IOException, JSONException {
        JSONObject data = DealerServer.load("d2d.json");
        JSONObject dealers = data.getJSONObject("dealers");
        JSONObject profiles = DealerServer.load("users.json").getJSONObject("profiles");
        JSONArray requests = data.getJSONArray("requests");
        server.register("d2d/requests", q -> list(dealer(profiles, q), q, dealers, requests, true));
        server.register("d2d/receiving", q -> list(dealer(profiles, q), q, dealers, requests, false));
        server.register("d2d/requestInfo", q -> {
            JSONObject request = find(requests, "number", q.optString("number"));
            if (!dealer(profiles, q).equals(request.getString("dealer"))) {
                throw new IllegalStateException("not a request of this dealer");
            }
            JSONObject shipper = find(request.getJSONArray("to"), "dealer", q.optString("dealer"));
            return new JSONObject().put("quantity", shipper.getString("quantity"))
                    .put("shippedOn", request.optString("shippedOn", null));
        });
        server.register("d2d/action", q -> {
            JSONObject request = find(requests, "number", q.optString("number"));
            JSONObject asked = find(request.getJSONArray("to"), "dealer", dealer(profiles, q));
            String step = q.optString("action") + " " + asked.getString("status") + " " + request.getString("status");
            if (step.startsWith("accept NEW") && q.optInt("quantity") > 0) {
                asked.put("status", "INPROCESS").put("quantity", String.valueOf(q.optInt("quantity")));
                request.put("status", step.endsWith(" NEW") ? "ACCEPTED" : request.getString("status"));
            } else if (step.startsWith("decline NEW")) {
                asked.put("status", "DECLINED");
            } else if (step.matches("pickup INPROCESS (ACCEPTED|PICKUP)")) {
                request.put("status", "SHIPPED").put("shippedOn", LocalDate.now().toString());
            } else if (step.matches("(complete|return) INPROCESS SHIPPED")) {
                asked.put("status", step.startsWith("complete") ? "COMPLETED" : "RETURNED");
            } else {
                throw new IllegalStateException("not possible: " + step);
            }
            return new JSONObject();
        });
    }

    private static JSONObject list(String me, JSONObject q, JSONObject dealers, JSONArray requests, boolean sent)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            JSONObject asked = find(request.getJSONArray("to"), "dealer", me);
            String number = request.getString("number");
            String blast = request.getString("status");
            String status = sent ? blast : asked == null ? null : asked.getString("status");
            if ((sent ? me.equals(request.getString("dealer")) : asked != null)
                    && q.optString("number", number).equals(number) && q.optString("status", status).equals(status)) {
                JSONArray shippers = new JSONArray();
                JSONArray to = request.getJSONArray("to");
                for (int j = 0; j < to.length(); j++) {
                    String code = to.getJSONObject(j).getString("dealer");
                    if (to.getJSONObject(j).has("quantity")) {
                        shippers.put(new JSONObject().put("code", code)
                                .put("name", dealers.getString(code)));
                    }
                }
                JSONObject item = new JSONObject().put("requestNumber", number).put("shippingDealers", shippers);
                if (sent) {
                    item.put("blastStatus", blast);
                } else {
                    // a received request lists its shipping dealers while the part waits for pick-up
                    item.put("status", status).put("acceptedQuantity", asked.optString("quantity", null))
                            .put("shippingDealers", blast.matches("ACCEPTED|PICKUP") ? shippers : new JSONArray());
                }
                items.put(item);
            }
        }
        return new JSONObject().put("items", items);
    }

    private static String dealer(JSONObject profiles, JSONObject q) throws JSONException {
        return profiles.getJSONObject(q.getString("profile")).getString("dealerCode");
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }
}
