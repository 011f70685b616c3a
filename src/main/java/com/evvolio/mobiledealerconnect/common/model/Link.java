package com.evvolio.mobiledealerconnect.common.model;

import org.json.JSONObject;

/**
 * A web link of a content or of the profile's home page.
 */
public class Link extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private String mTitle;
    private String mUrl;

    public Link(JSONObject json) {
        mTitle = json.optString("title", null);
        mUrl = json.optString("url", null);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }
}
