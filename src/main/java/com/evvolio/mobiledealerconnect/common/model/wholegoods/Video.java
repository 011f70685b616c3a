/*
 * Builds a video resource from a cursor row keyed by the videoID column, or from a JSON object.
 * Both paths read the url on top of the base resource fields. Collections start empty and are
 * replaced as a whole list by setCollections.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video resource (row of table Video); storedLocally tells whether its file is on the device.
 */
public class Video extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private String mUrl;
    private List<Collection> mCollections = new ArrayList<>();

    public Video(Cursor cursor) {
        super(cursor, "videoID");
        mUrl = getString(cursor, "url");
    }

    public Video(JSONObject json) {
        super(json);
        // With the null fallback, an absent url key leaves mUrl null.
        mUrl = json.optString("url", null);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setCollections(List<Collection> collections) {
        mCollections = collections;
    }
}
