package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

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

    /** The objects of json's array key, made by make. */
    public static <T> List<T> list(JSONObject json, String key, Function<JSONObject, T> make) {
        List<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(make.apply(array.optJSONObject(i)));
        }
        return list;
    }
}
