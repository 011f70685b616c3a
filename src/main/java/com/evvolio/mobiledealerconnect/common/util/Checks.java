package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.model.Description;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe tests, display formatting and the network connectivity test.
 */
public class Checks {
    /** Dates arrive from the server as ISO dates (a time part after the date is ignored). */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy";
    private static final String JOIN_SEPARATOR = ", ";

    private Checks() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /** True when the text holds something other than whitespace. */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** Turns a server date ("yyyy-MM-dd...") into the display form "MM/dd/yyyy". */
    public static String formatDate(String date) throws ParseException {
        SimpleDateFormat parser = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        parser.setLenient(false);
        return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parser.parse(date));
    }

    /** "FAVORITES" becomes "Favorites": each word capitalised, the rest lower case. */
    public static String formatTitle(String title) {
        if (title == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(title.length());
        boolean wordStart = true;
        for (char c : title.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /** The plain text of a description, with any HTML markup removed. */
    public static String getDescriptionText(Description description) {
        return description == null ? "" : toDisplayText(description.getDescription()).toString();
    }

    /** Converts HTML text into styled display text. */
    @SuppressWarnings("deprecation")
    public static CharSequence toDisplayText(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html);
    }

    public static String join(List<String> items) {
        if (items == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (result.length() > 0) {
                result.append(JOIN_SEPARATOR);
            }
            result.append(item);
        }
        return result.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
