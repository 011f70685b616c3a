package com.evvolio.mobiledealerconnect.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats an amount with grouping and two decimals, without a currency symbol.
 */
public class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    public static String format(double value) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
