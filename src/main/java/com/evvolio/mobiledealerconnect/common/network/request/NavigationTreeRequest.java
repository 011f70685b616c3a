package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.model.AbstractObject;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Request for the wholegoods folder tree of a brand: GET /wholegoods/tree?brand=B, answered with
 * {"folders": [...]}.
 */
public class NavigationTreeRequest {

    private final String mBrand;
    private final NavigationTreeCallback mCallback;

    public NavigationTreeRequest(String brand, NavigationTreeCallback callback) {
        mBrand = brand;
        mCallback = callback;
    }

    public void send(NetworkManager manager) {
        manager.sendJson("/wholegoods/tree?brand=" + Uri.encode(mBrand), null, null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                mCallback.getNavigationTreePerformed(AbstractObject.list(json, "folders", Folder::new));
            }

            @Override
            public void onError(String message) {
                mCallback.getNavigationTreeFailed(message);
            }

            @Override
            public void onStatusError(int statusCode) {
                mCallback.getNavigationTreeFailed("HTTP " + statusCode);
            }
        });
    }

    /**
     * Called on the main thread.
     */
    public interface NavigationTreeCallback {

        void getNavigationTreePerformed(List<Folder> rootFolders);

        void getNavigationTreeFailed(String errorMessage);
    }
}
