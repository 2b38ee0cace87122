/*
 * Groups configuration values in a plain bean: two integer intervals and a set of URL and version
 * strings. The strings cover the agreement, help, password reset and app links, plus a general and
 * an Android-specific driver app version and download URL. Each value is stored and returned
 * exactly as given, with no checks on format or range.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class SettingsInfo implements Serializable {

    private static final long serialVersionUID = 1153598594116326960L;

    /**
     * The intervals are plain ints with no unit stated in this class. Each reads 0 when unset, so
     * a caller cannot tell an unset interval from a real value of zero.
     */
    private int trackInterval;
    private int estimatedDeliveryCheckInterval;
    /**
     * URLs are kept as plain strings, and the setters do not check their format.
     */
    private String agreementUrl;
    private String helpUrl;
    private String driverAppDownloadUrl;
    /**
     * Versions are held as strings, so this class does no numeric or ordered comparison of them.
     */
    private String driverAppVersion;
    /**
     * The Android version and URL are separate from driverAppVersion and driverAppDownloadUrl.
     * Setting one pair leaves the other unchanged.
     */
    private String androidDriverAppVersion;
    private String androidDriverAppDownloadUrl;
    private String resetPasswordUrl;
    private String appUrl;

    public String getAndroidDriverAppVersion() {
        return androidDriverAppVersion;
    }

    public void setAndroidDriverAppVersion(String androidDriverAppVersion) {
        this.androidDriverAppVersion = androidDriverAppVersion;
    }

    public String getAndroidDriverAppDownloadUrl() {
        return androidDriverAppDownloadUrl;
    }

    public void setAndroidDriverAppDownloadUrl(String androidDriverAppDownloadUrl) {
        this.androidDriverAppDownloadUrl = androidDriverAppDownloadUrl;
    }

    public int getTrackInterval() {
        return trackInterval;
    }

    public void setTrackInterval(int trackInterval) {
        this.trackInterval = trackInterval;
    }

    public int getEstimatedDeliveryCheckInterval() {
        return estimatedDeliveryCheckInterval;
    }

    public void setEstimatedDeliveryCheckInterval(int estimatedDeliveryCheckInterval) {
        this.estimatedDeliveryCheckInterval = estimatedDeliveryCheckInterval;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getDriverAppVersion() {
        return driverAppVersion;
    }

    public void setDriverAppVersion(String driverAppVersion) {
        this.driverAppVersion = driverAppVersion;
    }

    public String getDriverAppDownloadUrl() {
        return driverAppDownloadUrl;
    }

    public void setDriverAppDownloadUrl(String driverAppDownloadUrl) {
        this.driverAppDownloadUrl = driverAppDownloadUrl;
    }

    public String getResetPasswordUrl() {
        return resetPasswordUrl;
    }

    public void setResetPasswordUrl(String resetPasswordUrl) {
        this.resetPasswordUrl = resetPasswordUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
