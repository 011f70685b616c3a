/*
 * Fetches one product's content by id and service and reports the outcome through a
 * WholegoodsContentCallback. A parsed reply is wrapped first in Content and then in
 * GetWholegoodsContentResponse. A transport error passes its message on, while a status error
 * passes a fixed string resource, which is why the callback has two failure overloads.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;

import org.json.JSONObject;

/** One product's full content, answered with {"content": {...}}. */
public class WholegoodsContentRequest {

    public static void send(String contentId, String contentService, final WholegoodsContentCallback callback) {
        // Both values are percent-encoded with Uri.encode so that an & or = inside them cannot
        // split the query; for example, the id "a&b" is sent as "a%26b".
        String path = "/wholegoods/content?id=" + Uri.encode(contentId) + "&service=" + Uri.encode(contentService);
        // The callback's own handler is given to NetworkManager, so results arrive on the thread
        // that the callback was built for.
        NetworkManager.getInstance().sendJson(path, null, callback.mHandler, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // When the reply has no "content" object, optJSONObject returns null and that null
                // is what the Content constructor receives.
                callback.getWholegoodsContentPerformed(new GetWholegoodsContentResponse(new Content(json.optJSONObject("content"))));
            }

            @Override
            public void onError(String message) {
                callback.getWholegoodsContentFailed(message);
            }

            @Override
            public void onStatusError(int statusCode) {
                // The status code is not passed on; the callback gets only the generic error
                // string resource.
                callback.getWholegoodsContentFailed(R.string.wholegoods_content_error);
            }
        });
    }

    /**
     * Results are posted through the given handler, i.e. on the caller's (UI) thread.
     */
    public abstract static class WholegoodsContentCallback {

        /**
         * Read by send through callback.mHandler, so a subclass must pass the handler of the
         * thread that should receive the results.
         */
        protected final Handler mHandler;

        public WholegoodsContentCallback(Handler handler) {
            mHandler = handler;
        }

        public abstract void getWholegoodsContentSynchroFinished(Content product, Content productTranslate);

        public abstract void getWholegoodsContentPerformed(GetWholegoodsContentResponse response);

        /**
         * @param errorStringRes a string resource id
         */
        public abstract void getWholegoodsContentFailed(int errorStringRes);

        public abstract void getWholegoodsContentFailed(String errorMessage);
    }
}
