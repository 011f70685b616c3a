package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

/**
 * A link row of table CollectionToVideo: one collection holds one video.
 */
public class CollectionToVideo extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private String mCollectionId;
    private String mVideoId;

    public CollectionToVideo(Cursor cursor) {
        mCollectionId = getString(cursor, "collections");
        mVideoId = getString(cursor, "videos");
    }

    public String getVideoId() {
        return mVideoId;
    }
}
