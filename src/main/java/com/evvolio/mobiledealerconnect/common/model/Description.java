package com.evvolio.mobiledealerconnect.common.model;

/**
 * Description text of a folder or a content.
 */
public class Description extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private String mDescription;

    public Description(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
