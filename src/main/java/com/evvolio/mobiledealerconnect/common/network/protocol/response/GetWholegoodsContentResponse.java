/*
 * Wraps the Content object returned for a wholegoods content request; the reference is set once
 * and getContent returns it unchanged.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.Content;

/**
 * Server answer to a WholegoodsContentRequest.
 */
public class GetWholegoodsContentResponse {

    private final Content mContent;

    public GetWholegoodsContentResponse(Content content) {
        mContent = content;
    }

    public Content getContent() {
        return mContent;
    }
}
