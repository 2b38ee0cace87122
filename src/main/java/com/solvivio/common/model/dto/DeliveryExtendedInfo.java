/*
 * Extends the delivery estimate with what actually happened: the recorded delivery time, the
 * original date-time, time and distance, a territory name, free-text notes and an on-time flag.
 * Each numeric value has a separate display string beside it, and nothing in the class derives one
 * from the other, so whoever fills the object must set both. It is a plain mutable bean, and its
 * getters and setters store and return values unchanged with no checks.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.util.Calendar;

public class DeliveryExtendedInfo extends DeliveryInfo implements Serializable {

    private static final long serialVersionUID = -3761001406533595632L;

    /**
     * The boxed Doubles and the Calendar stay null until set, so callers must check for null
     * before unboxing or reading them.
     */
    private Double actualDeliveryTime;
    private Calendar originalDeliveryDateTime;
    private Double originalDeliveryTime;
    private Double originalDistance;
    private String territoryName;
    private String notes;
    /**
     * As a primitive boolean this defaults to false, so an object that was never set reads as not
     * in time.
     */
    private boolean isInTime;

    /**
     * These strings are independent of the numeric fields. Calling setActualDeliveryTime leaves
     * actualDeliveryTimeDisplay as it was.
     */
    private String actualDeliveryTimeDisplay;
    private String originalDeliveryTimeDisplay;
    /**
     * The quoted time has only a display form here, with no numeric field to match it.
     */
    private String quotedTimeDisplay;
    private String originalDistanceDisplay;


    public String getActualDeliveryTimeDisplay() {
        return actualDeliveryTimeDisplay;
    }

    public String getOriginalDeliveryTimeDisplay() {
        return originalDeliveryTimeDisplay;
    }

    public String getQuotedTimeDisplay() {
        return quotedTimeDisplay;
    }

    public String getOriginalDistanceDisplay() {
        return originalDistanceDisplay;
    }

    public void setActualDeliveryTimeDisplay(String actualDeliveryTimeDisplay) {
        this.actualDeliveryTimeDisplay = actualDeliveryTimeDisplay;
    }

    public void setOriginalDeliveryTimeDisplay(String originalDeliveryTimeDisplay) {
        this.originalDeliveryTimeDisplay = originalDeliveryTimeDisplay;
    }

    public void setQuotedTimeDisplay(String quotedTimeDisplay) {
        this.quotedTimeDisplay = quotedTimeDisplay;
    }

    public void setOriginalDistanceDisplay(String originalDistanceDisplay) {
        this.originalDistanceDisplay = originalDistanceDisplay;
    }

    public Double getActualDeliveryTime() {
        return actualDeliveryTime;
    }

    public void setActualDeliveryTime(Double actualDeliveryTime) {
        this.actualDeliveryTime = actualDeliveryTime;
    }

    public Calendar getOriginalDeliveryDateTime() {
        return originalDeliveryDateTime;
    }

    public void setOriginalDeliveryDateTime(Calendar originalDeliveryDateTime) {
        this.originalDeliveryDateTime = originalDeliveryDateTime;
    }

    public Double getOriginalDeliveryTime() {
        return originalDeliveryTime;
    }

    public void setOriginalDeliveryTime(Double originalDeliveryTime) {
        this.originalDeliveryTime = originalDeliveryTime;
    }

    public Double getOriginalDistance() {
        return originalDistance;
    }

    public void setOriginalDistance(Double originalDistance) {
        this.originalDistance = originalDistance;
    }

    public String getTerritoryName() {
        return territoryName;
    }

    public void setTerritoryName(String territoryName) {
        this.territoryName = territoryName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isInTime() {
        return isInTime;
    }

    /**
     * The isInTime and setInTime pair makes bean introspection see a property named inTime, while
     * the backing field itself is named isInTime.
     */
    public void setInTime(boolean isInTime) {
        this.isInTime = isInTime;
    }

}
