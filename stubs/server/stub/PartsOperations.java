// Stand-in for the backend's parts track and trace search: the shipments of a PSO number, from parts.json.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

class PartsOperations {

    static void install(DealerServer server) throws Exception {
        JSONArray shipments = DealerServer.load("parts.json").getJSONArray("shipments");
        server.register("parts/search", request -> {
            int pso = Integer.parseInt(request.getString("pso"));
            if (pso < 0) {
                throw new IllegalArgumentException("malformed PSO " + pso);
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < shipments.length(); i++) {
                if (shipments.getJSONObject(i).getInt("pso") == pso) {
                    items.put(shipments.getJSONObject(i));
                }
            }
            return new JSONObject().put("items", items);
        });
    }
}
