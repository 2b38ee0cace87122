/*
 * Carries a delivery estimate for a geocoded location. It holds the estimated time and distance
 * with their display strings, an estimated date-time, a restriction flag with a reason, and lists
 * of routes and driver locations. Neither list has a setter, so callers fill them by adding to the
 * lists the getters return.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeliveryInfo extends GeocodedLocationInfo implements Serializable {

    private static final long serialVersionUID = 772036028352166777L;

    private Double estimatedDeliveryTime;
    private Double estimatedDistance;
    /**
     * This defaults to false. The reason field is separate, and changing this flag neither sets
     * nor clears it.
     */
    private boolean isRestricted;
    private String reason;
    private List<RouteInfo> routes;
    private List<LocationInfo> drivers;
    private Calendar estimatedDeliveryDateTime;

    private String estimatedDeliveryTimeDisplay;
    private String estimatedDistanceDisplay;

    /**
     * Both lists are created here, so for an object built with this constructor getRoutes and
     * getDrivers return empty lists rather than null.
     */
    public DeliveryInfo() {
        routes = new ArrayList<>();
        drivers = new ArrayList<>();
    }

    public Double getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(Double estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public Double getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(Double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    public void setRestricted(boolean isRestricted) {
        this.isRestricted = isRestricted;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the held list itself, so anything a caller adds or removes changes this object's
     * routes.
     */
    public List<RouteInfo> getRoutes() {
        return routes;
    }

    public List<LocationInfo> getDrivers() {
        return drivers;
    }

    public Calendar getEstimatedDeliveryDateTime() {
        return estimatedDeliveryDateTime;
    }

    public void setEstimatedDeliveryDateTime(Calendar estimatedDeliveryDateTime) {
        this.estimatedDeliveryDateTime = estimatedDeliveryDateTime;
    }

    public String getEstimatedDeliveryTimeDisplay() {
        return estimatedDeliveryTimeDisplay;
    }

    public void setEstimatedDeliveryTimeDisplay(String estimatedDeliveryTimeDisplay) {
        this.estimatedDeliveryTimeDisplay = estimatedDeliveryTimeDisplay;
    }

    public String getEstimatedDistanceDisplay() {
        return estimatedDistanceDisplay;
    }

    public void setEstimatedDistanceDisplay(String estimatedDistanceDisplay) {
        this.estimatedDistanceDisplay = estimatedDistanceDisplay;
    }

}
