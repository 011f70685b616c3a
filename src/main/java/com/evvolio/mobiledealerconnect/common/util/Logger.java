/*
 * Static wrappers around android.util.Log that write every message under the one tag in TAG, at
 * info, debug or error level, optionally with a throwable's stack trace.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class Logger {
    private static final String TAG = "DealerApp";

    private Logger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text null.
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message, Throwable throwable) {
        Log.i(TAG, String.valueOf(message), throwable);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
