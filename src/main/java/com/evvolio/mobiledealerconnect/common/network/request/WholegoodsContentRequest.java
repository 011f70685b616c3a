package com.evvolio.mobiledealerconnect.common.network.request;

import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;

/**
 * Request for one product's full content.
 */
public class WholegoodsContentRequest {

    // GAP(wholegoods): the request to the server stand-in is not written yet.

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
