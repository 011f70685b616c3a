/*
 * Hides the soft keyboard of the window that owns the given token, and returns without effect when
 * the context or the token is null or no input method service is returned.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard helper.
 */
public class Utils {

    private Utils() {
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
