package com.evvolio.mobiledealerconnect.common.utils;

/**
 * Application settings.
 */
public class AppConfig {
    public static boolean loginRequired = true;

    /** Base URL of the dealer backend (the stand-in in tests). */
    public static String serverUrl = "http://127.0.0.1:8080";

    /** Base URL of the dealer portal whose pages the app opens with a token. */
    public static String portalUrl = "https://portal.example";

    private AppConfig() {
    }
}
