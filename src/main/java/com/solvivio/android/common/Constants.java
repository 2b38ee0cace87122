/*
 * String keys for the app's common code: the three preference keys that EazeApplication fills with
 * defaults, plus keys for user, profile, settings, order and mode values.
 */
package com.solvivio.android.common;

public final class Constants {

    public static final String KEY_DRIVER_MODE = "driverMode";
    public static final String KEY_CONNECTION_AVAILABLE = "connectionAvailable";
    public static final String KEY_REGISTRATION_PAGE = "registrationPage";
    public static final String KEY_USERID = "userId";
    public static final String KEY_TOKEN = "token";

    public static final String KEY_USER = "user";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_CLASS = "class";

    public static final String KEY_ORDERS = "orders";

    /**
     * These three are read and defaulted by EazeApplication.setPreferenceDefaults in the default
     * shared preferences.
     */
    public static final String KEY_SERVICE_HOST = "service_host";
    public static final String KEY_IGNORE_CERT = "ignore_cert";
    public static final String KEY_LOG_TO_FILE = "log_to_file";

    public static final String EMAIL = "email";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private Constants() {
    }
}
