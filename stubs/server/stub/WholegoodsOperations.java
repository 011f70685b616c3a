// Stands in for the dealer backend's wholegoods catalogue: the folder tree of a brand and the full content of a product.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

final class WholegoodsOperations {

    private WholegoodsOperations() {
    }

    static void install(DealerServer server) throws IOException, JSONException {
        JSONObject data = DealerServer.load("wholegoods.json");
        JSONObject contents = data.getJSONObject("contents");
        // Root folders with a "brand" belong to that brand only; the others to every brand.
        server.register("wholegoods/tree", request -> {
            JSONArray roots = data.getJSONArray("folders");
            JSONArray folders = new JSONArray();
            for (int i = 0; i < roots.length(); i++) {
                String brand = roots.getJSONObject(i).optString("brand", null);
                if (brand == null || brand.equals(request.optString("brand"))) {
                    folders.put(folder(roots.getJSONObject(i), contents));
                }
            }
            return new JSONObject().put("folders", folders);
        });
        server.register("wholegoods/content", request -> {
            String id = request.optString("id");
            JSONObject content = contents.optJSONObject(id);
            if (content == null || !content.getString("contentService").equals(request.optString("service"))) {
                throw new IllegalArgumentException("unknown content " + id);
            }
            return new JSONObject().put("content", new JSONObject(content.toString()).put("id", id));
        });
    }

    /** The folder with its sub folders, and a summary of each content it names. */
    private static JSONObject folder(JSONObject node, JSONObject contents) throws JSONException {
        JSONArray subFolders = node.optJSONArray("folders");
        JSONArray ids = node.optJSONArray("contents");
        JSONArray folders = new JSONArray();
        JSONArray summaries = new JSONArray();
        for (int i = 0; subFolders != null && i < subFolders.length(); i++) {
            folders.put(folder(subFolders.getJSONObject(i), contents));
        }
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject content = contents.getJSONObject(ids.getString(i));
            summaries.put(new JSONObject().put("id", ids.getString(i)).put("title", content.getString("title"))
                    .put("thumbnail", content.optString("thumbnail")).put("contentService", content.getString("contentService")));
        }
        JSONObject folder = new JSONObject(node.toString()).put("folders", folders).put("contents", summaries);
        folder.remove("brand");
        return folder;
    }
}
