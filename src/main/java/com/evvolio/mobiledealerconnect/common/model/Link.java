package com.evvolio.mobiledealerconnect.common.model;

/**
 * A web link of a content or of the profile's home page.
 */
public class Link extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private String mTitle;
    private String mUrl;

    public Link(String title, String url) {
        mTitle = title;
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }
}
