/*
 * Builds a document resource from a database cursor row keyed by the documentID column, or from a
 * JSON object. Both paths read the url on top of the base resource fields. Collections start empty
 * and are attached later, as a whole list, through setCollections.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A document resource (row of table Document); storedLocally tells whether its file is on the device.
 */
public class Document extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private String mUrl;
    private List<Collection> mCollections = new ArrayList<>();

    public Document(Cursor cursor) {
        super(cursor, "documentID");
        mUrl = getString(cursor, "url");
    }

    public Document(JSONObject json) {
        super(json);
        // The null fallback leaves mUrl null, not an empty string, when the url key is absent.
        mUrl = json.optString("url", null);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setCollections(List<Collection> collections) {
        mCollections = collections;
    }
}
