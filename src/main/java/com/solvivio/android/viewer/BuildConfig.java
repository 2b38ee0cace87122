package com.solvivio.android.viewer;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
