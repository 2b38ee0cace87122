/*
 * Extends the common status fields of StatusInfoBase with a user's account state: suspension,
 * activity, verification flags, decline reasons, agreement acceptance and the last known location
 * with its time. It also holds further StatusInfoBase entries keyed by name in details, and a list
 * of VerificationStatusInfo entries. Setters keep the given map, list, array and Calendar by
 * reference, so the caller and this object share them.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.DeclineReason;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class StatusInfo extends StatusInfoBase implements Serializable {
    private static final long serialVersionUID = 7907143778066121896L;

    private int userId;

    /**
     * Java serialization of this object needs the concrete map and every StatusInfoBase in it to
     * be serializable as well; the same holds for the list, LocationInfo and Calendar fields
     * below.
     */
    private Map<String, StatusInfoBase> details;
    private boolean isSuspended;
    /**
     * Text kept next to the isSuspended flag; nothing here keeps the two in step, so both must be
     * set.
     */
    private String isSuspendedDescription;

    private List<VerificationStatusInfo> statuses;

    /**
     * Integer so the order id can be absent as null; the int userId above defaults to 0 instead.
     */
    private Integer deliveryOrderId;
    private LocationInfo location;
    /**
     * Unlike UserInfo, this class derives no active state from locationUpdatedAt; isActive is a
     * plain flag set by the caller.
     */
    private Calendar locationUpdatedAt;
    private boolean isActive;
    private boolean isMobilePhoneVerified;
    private boolean isBasicAndPatientInfoVerified;
    /**
     * Getter and setter pass the same array reference, so changes made to the returned array show
     * up in this object.
     */
    private DeclineReason[] declineReasons;
    private String declineReasonOther;
    private boolean isAgreementAccepted;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Map<String, StatusInfoBase> getDetails() {
        return details;
    }

    public void setDetails(Map<String, StatusInfoBase> details) {
        this.details = details;
    }

    public boolean isSuspended() {
        return isSuspended;
    }

    public void setSuspended(boolean isSuspended) {
        this.isSuspended = isSuspended;
    }

    public String getIsSuspendedDescription() {
        return isSuspendedDescription;
    }

    public void setIsSuspendedDescription(String isSuspendedDescription) {
        this.isSuspendedDescription = isSuspendedDescription;
    }

    public List<VerificationStatusInfo> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<VerificationStatusInfo> statuses) {
        this.statuses = statuses;
    }

    public Integer getDeliveryOrderId() {
        return deliveryOrderId;
    }

    public void setDeliveryOrderId(Integer deliveryOrderId) {
        this.deliveryOrderId = deliveryOrderId;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public Calendar getLocationUpdatedAt() {
        return locationUpdatedAt;
    }

    public void setLocationUpdatedAt(Calendar locationUpdatedAt) {
        this.locationUpdatedAt = locationUpdatedAt;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isMobilePhoneVerified() {
        return isMobilePhoneVerified;
    }

    public void setMobilePhoneVerified(boolean isMobilePhoneVerified) {
        this.isMobilePhoneVerified = isMobilePhoneVerified;
    }

    public boolean isBasicAndPatientInfoVerified() {
        return isBasicAndPatientInfoVerified;
    }

    public void setBasicAndPatientInfoVerified(boolean isBasicAndPatientInfoVerified) {
        this.isBasicAndPatientInfoVerified = isBasicAndPatientInfoVerified;
    }

    public DeclineReason[] getDeclineReasons() {
        return declineReasons;
    }

    public void setDeclineReasons(DeclineReason[] declineReasons) {
        this.declineReasons = declineReasons;
    }

    public String getDeclineReasonOther() {
        return declineReasonOther;
    }

    public void setDeclineReasonOther(String declineReasonOther) {
        this.declineReasonOther = declineReasonOther;
    }

    public boolean isAgreementAccepted() {
        return isAgreementAccepted;
    }

    public void setAgreementAccepted(boolean isAgreementAccepted) {
        this.isAgreementAccepted = isAgreementAccepted;
    }
}
