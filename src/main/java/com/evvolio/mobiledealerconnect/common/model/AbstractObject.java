package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Base of every model; models travel in Bundles, so they are Serializable.
 */
public abstract class AbstractObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reads a text column by name; null when the cursor has no such column or the value is null.
     */
    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
