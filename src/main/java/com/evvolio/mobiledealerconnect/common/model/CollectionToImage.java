package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

/**
 * A link row of table CollectionToImage: one collection holds one image.
 */
public class CollectionToImage extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private String mCollectionId;
    private String mImageId;

    public CollectionToImage(Cursor cursor) {
        mCollectionId = getString(cursor, "collections");
        mImageId = getString(cursor, "images");
    }

    public String getImageId() {
        return mImageId;
    }
}
