/*
 * Holds the id, title, thumbnail and mime type that resource models share, filled either from a
 * database cursor row or from a JSON object. The cursor constructor takes the id column name from
 * the subclass, because tables name it differently, for example "id" for collections and
 * "contentID" for contents. The other three columns are read by fixed names. The JSON constructor
 * always reads the key "id". Only the title can be changed after construction.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * Common supertype of folders, contents, collections and their documents, images and videos.
 */
public abstract class AbstractResource extends AbstractObject {

    private static final long serialVersionUID = 1L;

    protected String mId;
    protected String mTitle;
    protected String mThumbnail;
    protected String mMimeType;

    protected AbstractResource() {
    }

    /**
     * Reads the id from idColumn and title, thumbnail and mimeType by their own names.
     */
    protected AbstractResource(Cursor cursor, String idColumn) {
        // getString returns null when idColumn is absent from the cursor, so a wrong column name
        // gives a null id rather than an exception.
        mId = getString(cursor, idColumn);
        mTitle = getString(cursor, "title");
        mThumbnail = getString(cursor, "thumbnail");
        mMimeType = getString(cursor, "mimeType");
    }

    protected AbstractResource(JSONObject json) {
        // Missing keys fall back to null, not to the empty string that single-argument optString
        // would return.
        mId = json.optString("id", null);
        mTitle = json.optString("title", null);
        mThumbnail = json.optString("thumbnail", null);
        mMimeType = json.optString("mimeType", null);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
