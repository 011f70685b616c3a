package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;

/**
 * String resource helpers.
 */
public class ResourceStrings {
    /** The report type that stands for "no particular type". */
    public static final String DEFAULT_VALUE = "default";

    private ResourceStrings() {
    }

    public static String format(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
