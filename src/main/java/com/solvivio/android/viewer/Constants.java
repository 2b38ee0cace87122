/*
 * Key strings the viewer uses for stored values such as recent products, the site URL and the zip
 * code.
 */
package com.solvivio.android.viewer;

public final class Constants {
    public static final String KEY_RECENT_PRODUCTS = "recentProducts";
    public static final String KEY_SITE_URL = "siteUrl";
    public static final String KEY_ZIP_CODE = "zipCode";
    public static final String KEY_USER_EXTRA = "userExtra";

    private Constants() { }
}
