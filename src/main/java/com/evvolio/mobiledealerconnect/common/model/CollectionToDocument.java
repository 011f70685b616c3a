package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

/**
 * A link row of table DocumentToCollection: one collection holds one document.
 */
public class CollectionToDocument extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private String mCollectionId;
    private String mDocumentId;

    public CollectionToDocument(Cursor cursor) {
        mCollectionId = getString(cursor, "collections");
        mDocumentId = getString(cursor, "documents");
    }

    public String getDocumentId() {
        return mDocumentId;
    }
}
