/*
 * Holds fixed default values: two API host strings, one marked QA, and DriverMode.OFF as driver
 * mode.
 */
package com.solvivio.common;

import com.solvivio.common.model.DriverMode;

public final class Defaults {

    private Defaults() {}

    public static final String API_HOST = "https://api.app.example/api";
    public static final String API_QA_HOST = "https://api-qa.app.example/api";

    public static final DriverMode DRIVER_MODE = DriverMode.OFF;
}
