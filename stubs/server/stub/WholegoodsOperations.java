// Stands in for the dealer backend's wholegoods catalogue: the folder tree of a brand, the full content of a product
// and a portal file (bytes made from its url).
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class WholegoodsOperations {

    static void install(DealerServer server) throws Exception {
        JSONObject data = DealerServer.load("wholegoods.json");
        JSONObject contents = data.getJSONObject("contents");
        server.register("wholegoods/tree", request -> {
            String brand = request.optString("brand");
            JSONArray roots = data.getJSONArray("folders");
            JSONArray folders = new JSONArray();
            for (int i = 0; i < roots.length(); i++) {
                // A root folder with a brand belongs to that brand only.
                if (roots.getJSONObject(i).optString("brand", brand).equals(brand)) {
                    folders.put(folder(roots.getJSONObject(i), contents));
                }
            }
            return new JSONObject().put("folders", folders);
        });
        server.register("wholegoods/content", request -> {
            JSONObject content = contents.optJSONObject(request.optString("id"));
            if (content == null || !content.getString("contentService").equals(request.optString("service"))) {
                throw new IllegalArgumentException("unknown content " + request.optString("id"));
            }
            return new JSONObject().put("content", content);
        });
        server.register("files", request -> {
            String url = URLDecoder.decode(request.getString("url"), StandardCharsets.UTF_8);
            if (!url.startsWith("https://portal.example/")) {
                throw new IllegalArgumentException("no file " + url);
            }
            return new JSONObject().put("data", Base64.getEncoder().encodeToString(("file " + url).getBytes(StandardCharsets.UTF_8)));
        });
    }

    private static JSONObject folder(JSONObject node, JSONObject contents) throws JSONException {
        JSONArray subFolders = node.optJSONArray("folders");
        JSONArray ids = node.optJSONArray("contents");
        JSONObject folder = new JSONObject(node.toString()).put("folders", new JSONArray()).put("contents", new JSONArray());
        for (int i = 0; subFolders != null && i < subFolders.length(); i++) {
            folder.getJSONArray("folders").put(folder(subFolders.getJSONObject(i), contents));
        }
        for (int i = 0; ids != null && i < ids.length(); i++) {
            folder.getJSONArray("contents").put(contents.getJSONObject(ids.getString(i)));
        }
        return folder;
    }
}
