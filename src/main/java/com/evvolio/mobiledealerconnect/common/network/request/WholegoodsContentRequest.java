package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;

import org.json.JSONObject;

/**
 * Request for one product's full content: GET /wholegoods/content?id=C&service=S, answered with
 * {"content": {...}}. An unknown product is answered with an error status.
 */
public class WholegoodsContentRequest {

    private final String mContentId;
    private final String mContentService;
    private final WholegoodsContentCallback mCallback;

    public WholegoodsContentRequest(String contentId, String contentService, WholegoodsContentCallback callback) {
        mContentId = contentId;
        mContentService = contentService;
        mCallback = callback;
    }

    public void send(NetworkManager manager) {
        String path = "/wholegoods/content?id=" + Uri.encode(mContentId) + "&service=" + Uri.encode(mContentService);
        manager.sendJson(path, null, mCallback.mHandler, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                mCallback.getWholegoodsContentPerformed(new GetWholegoodsContentResponse(new Content(json.optJSONObject("content"))));
            }

            @Override
            public void onError(String message) {
                mCallback.getWholegoodsContentFailed(message);
            }

            @Override
            public void onStatusError(int statusCode) {
                mCallback.getWholegoodsContentFailed(R.string.wholegoods_content_error);
            }
        });
    }

    /**
     * Results are posted through the given handler, i.e. on the caller's (UI) thread.
     */
    public abstract static class WholegoodsContentCallback {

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
