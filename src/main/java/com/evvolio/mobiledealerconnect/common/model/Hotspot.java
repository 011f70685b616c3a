/*
 * Immutable hotspot read from JSON. A missing x or y becomes 0, and a missing title or description
 * stays null.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.json.JSONObject;

/**
 * A marked point on a feature image; x and y are fractions of its size.
 */
public class Hotspot extends AbstractObject {

    private static final long serialVersionUID = 1L;

    private final float mX;
    private final float mY;
    private final String mTitle;
    private final String mDescription;

    public Hotspot(JSONObject json) {
        // optDouble returns a double, which is narrowed to float here; the narrowing can drop
        // precision.
        mX = (float) json.optDouble("x", 0);
        mY = (float) json.optDouble("y", 0);
        mTitle = json.optString("title", null);
        mDescription = json.optString("description", null);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
