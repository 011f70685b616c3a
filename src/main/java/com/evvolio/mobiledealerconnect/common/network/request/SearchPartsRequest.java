/*
 * Builds the PSO search path, sends it through NetworkManager with the listener's Handler, and
 * maps the items array into Item objects wrapped in a SearchResponse. All three NetworkManager
 * outcomes are forwarded to the Listener, and a parse failure becomes onError. The listener
 * therefore hears one outcome per send, on its own Handler's thread.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.os.Handler;
import android.os.Looper;

import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The PSO search: GET /parts/search?pso=N, answered with {"items": [...]}.
 */
public class SearchPartsRequest {
    private final Listener mListener;
    private final int mPso;

    public SearchPartsRequest(Listener listener, int pso) {
        mListener = listener;
        mPso = pso;
    }

    public void send(NetworkManager manager) {
        // The pso int needs no encoding. The nested Listener's private handler is readable here
        // because it belongs to the enclosing class, and it is never null because the Listener
        // constructor substitutes the main looper.
        manager.sendJson("/parts/search?pso=" + mPso, null, mListener.mHandler, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                SearchResponse response;
                try {
                    // Parsing runs inside the posted callback, so it happens on the listener's
                    // Handler thread rather than on the network thread.
                    response = parse(json);
                } catch (JSONException e) {
                    mListener.onError(e.getMessage());
                    return;
                }
                // Called outside the try, so an exception thrown by the listener itself is not
                // reported as a parse error.
                mListener.onSuccess(response);
            }

            @Override
            public void onError(String message) {
                mListener.onError(message);
            }

            @Override
            public void onStatusError(int statusCode) {
                mListener.onStatusError(statusCode);
            }
        });
    }

    private static SearchResponse parse(JSONObject json) throws JSONException {
        List<Item> items = new ArrayList<>();
        // optJSONArray yields null for a missing or non-array key, so such an answer gives an
        // empty response instead of an error.
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which fails the whole
                // search through onError.
                JSONObject o = array.getJSONObject(i);
                Item item = new Item();
                item.carrier = text(o, "carrier");
                item.dealerCode = text(o, "dealerCode");
                item.depot = text(o, "depot");
                item.destination = text(o, "destination");
                // A missing key or JSON null leaves pso null. getInt accepts a numeric string such
                // as "42", but a value such as "abc" throws and fails the search.
                item.pso = o.isNull("pso") ? null : o.getInt("pso");
                item.shipDate = text(o, "shipDate");
                item.trackingNumber = text(o, "trackingNumber");
                item.status = text(o, "status");
                item.lastScanDate = text(o, "lastScanDate");
                item.lastScanLocation = text(o, "lastScanLocation");
                item.expDeliveryDate = text(o, "expDeliveryDate");
                items.add(item);
            }
        }
        return new SearchResponse(items);
    }

    private static String text(JSONObject o, String key) {
        // isNull is true for both a missing key and JSON null, so either gives null; any other
        // value comes back in string form, for example 12 becomes "12".
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * Results arrive on the Handler given here (the main looper when it is null).
     */
    public static abstract class Listener {
        /**
         * Read by SearchPartsRequest.send to choose where NetworkManager posts the results.
         */
        private final Handler mHandler;

        public Listener(Handler handler) {
            // Fixed when the listener is built, so a null handler means main-thread delivery for
            // every search using this listener.
            mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        public abstract void onSuccess(SearchResponse response);

        public abstract void onError(String message);

        public abstract void onStatusError(int statusCode);
    }
}
