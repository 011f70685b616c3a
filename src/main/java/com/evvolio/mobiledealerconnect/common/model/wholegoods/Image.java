/*
 * Builds an image resource from a cursor row keyed by the imageID column, or from a JSON object.
 * Only the JSON path reads hotspots, so an image built from a cursor keeps the empty hotspot list
 * it was given at initialization. Collections are attached later through setCollections.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A image resource (row of table Image); storedLocally tells whether its file is on the device.
 */
public class Image extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private List<Collection> mCollections = new ArrayList<>();
    private List<Hotspot> mHotspots = new ArrayList<>();

    public Image(Cursor cursor) {
        super(cursor, "imageID");
    }

    public Image(JSONObject json) {
        super(json);
        // Each element of the "hotspots" array is turned into a Hotspot by its JSON constructor.
        mHotspots = list(json, "hotspots", Hotspot::new);
    }

    public List<Hotspot> getHotspots() {
        return mHotspots;
    }

    public void setCollections(List<Collection> collections) {
        mCollections = collections;
    }
}
