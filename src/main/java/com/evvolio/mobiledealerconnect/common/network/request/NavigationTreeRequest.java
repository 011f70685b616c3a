/*
 * Requests a brand's folder tree with a GET, since no body is sent. The root folders are built by
 * AbstractObject.list with Folder's JSON constructor and passed to NavigationTreeCallback on the
 * main thread, because no Handler is given. Transport errors pass their message on. A non-2xx
 * status becomes "HTTP " plus the code, for example "HTTP 404".
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.model.AbstractObject;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONObject;

import java.util.List;

/** The wholegoods folder tree of a brand, answered with {"folders": [...]}. */
public class NavigationTreeRequest {

    public static void send(String brand, final NavigationTreeCallback callback) {
        // Uri.encode escapes the brand, so characters such as spaces or & stay inside the query
        // value.
        NetworkManager.getInstance().sendJson("/wholegoods/tree?brand=" + Uri.encode(brand), null, null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                callback.getNavigationTreePerformed(AbstractObject.list(json, "folders", Folder::new));
            }

            @Override
            public void onError(String message) {
                callback.getNavigationTreeFailed(message);
            }

            @Override
            public void onStatusError(int statusCode) {
                callback.getNavigationTreeFailed("HTTP " + statusCode);
            }
        });
    }

    public interface NavigationTreeCallback {

        void getNavigationTreePerformed(List<Folder> rootFolders);

        void getNavigationTreeFailed(String errorMessage);
    }
}
