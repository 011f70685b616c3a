package com.evvolio.mobiledealerconnect.common.model.internal;

/**
 * The top-level area the main activity is showing.
 */
public enum Section {
    MAIN,
    WHOLEGOODS,
    SUBMIT_CREDIT_APP,
    QUICKCALC,
    CREDIT_APP_STATUS,
    TRACK_TRACE,
    D2D,
    OT1,
    WEB_CMS,
    WEB_ETIM,
    INITIAL_QUALITY,
    SETTINGS
}
