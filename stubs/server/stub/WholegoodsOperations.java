// Stands in for the dealer backend's wholegoods catalogue: the folder tree of a brand, the full content of a product
// a portal file (bytes made from its url) and a profile's collections of those products' documents, images and videos.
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
        JSONObject resources = new JSONObject();
        for (java.util.Iterator<String> ids = contents.keys(); ids.hasNext(); ) {
            JSONObject content = contents.getJSONObject(ids.next());
            JSONArray docsets = content.optJSONArray("docsets");
            for (int i = 0; docsets != null && i < docsets.length(); i++) {
                index(resources, docsets.getJSONObject(i).getJSONArray("documents"));
            }
            index(resources, content.optJSONArray("images"));
            index(resources, content.optJSONArray("videos"));
        }
        server.register("collections", request -> {
            JSONArray own = data.getJSONObject("collections").optJSONArray(request.optString("profileId"));
            JSONArray answer = new JSONArray();
            for (int i = 0; own != null && i < own.length(); i++) {
                JSONObject collection = new JSONObject(own.getJSONObject(i).toString());
                for (String kind : new String[]{"documents", "images", "videos"}) {
                    JSONArray ids = collection.optJSONArray(kind);
                    JSONArray items = new JSONArray();
                    for (int j = 0; ids != null && j < ids.length(); j++) {
                        items.put(resources.getJSONObject(ids.getString(j)));
                    }
                    collection.put(kind, items);
                }
                answer.put(collection);
            }
            return new JSONObject().put("collections", answer);
        });
        server.register("files", request -> {
            String url = URLDecoder.decode(request.getString("url"), StandardCharsets.UTF_8);
            if (!url.startsWith("https://portal.example/")) {
                throw new IllegalArgumentException("no file " + url);
            }
            return new JSONObject().put("data", Base64.getEncoder().encodeToString(("file " + url).getBytes(StandardCharsets.UTF_8)));
        });
    }

    // An image's file is its picture.
    private static void index(JSONObject resources, JSONArray items) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            resources.put(item.getString("id"), item.has("url") ? item
                    : new JSONObject(item.toString()).put("url", "https://portal.example/" + item.getString("thumbnail")));
        }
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
