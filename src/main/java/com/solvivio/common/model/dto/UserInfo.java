/*
 * Describes a user for display and listing as a serializable value object that extends BaseInfo,
 * from which it takes the display name. Besides plain accessors it derives several values lazily:
 * the display name from first and last name, an upper-case copy of it, a verification description
 * that defaults the status, and an active flag computed from the location time. Each derived value
 * is computed on first read and then cached in a field, so later changes to the inputs are not
 * reflected. Role and permission fields are transient and do not survive Java serialization.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.UserRole;
import com.solvivio.common.model.VerificationStatus;

import java.io.Serializable;
import java.util.Calendar;

public class UserInfo extends BaseInfo implements Serializable {
    private static final long serialVersionUID = 2253838737577099332L;

    /**
     * Cache for getDisplayNameUpperCase; it is serialized along with the object, so a deserialized
     * copy keeps the cached text.
     */
    private String displayUpperCase;
    /**
     * Transient fields are skipped by Java serialization, so after deserialization role is null
     * and isAdmin, isReadonlyAdmin, isDispManager, isDriver and isTest are false until set again.
     */
    private transient UserRole role;
    private String firstName;
    private String lastName;
    private String email;
    private String mobilePhone;
    private String depotName;
    private String stateCode;
    private String zipCode;
    private double rating;
    private String pictureUrl;
    private String stateIdUrl;
    private VerificationStatus verificationStatus;
    private boolean isSuspended;
    private transient boolean isAdmin;
    private transient boolean isReadonlyAdmin;
    private transient boolean isDispManager;
    private transient boolean isDriver;
    private transient boolean isTest;
    private boolean isDriverMode;
    private DriverMode driverMode;
    /**
     * Boolean rather than boolean so null can mean not yet computed; it is not transient, so a
     * computed answer travels with a serialized copy.
     */
    private Boolean isActive;
    private int totalOrdersCount;
    /**
     * pendingOrders and totalOrdersCount are separate counts; neither is computed from the other
     * here.
     */
    private int pendingOrders;
    private LocationInfo location;
    private Calendar locationUpdatedAt;


    /**
     * Builds the name from firstName and lastName only while the inherited display name is null.
     * It then stores the result with setDisplayName, so later name changes are not reflected.
     * Example: "Ann" and "Lee" give "Ann Lee", and "Ann" with "" or no last name gives "Ann".
     */
    public String getDisplayName() {
        if (super.getDisplayName() == null) {
            setDisplayName(String.format("%s %s", firstName != null ? firstName : "", lastName != null ? lastName : "").trim());
        }
        return super.getDisplayName();
    }

    /**
     * Calls getDisplayName first, which fills in the name from firstName and lastName when needed,
     * then caches the upper-cased result; toUpperCase uses the default locale, so the result can
     * vary with the platform locale.
     */
    public String getDisplayNameUpperCase() {
        if (displayUpperCase == null) {
            displayUpperCase = getDisplayName().toUpperCase();
        }
        return displayUpperCase;
    }

    /**
     * When no status is set, this stores VerificationStatus.INCOMPLETE in the field itself, so a
     * later getVerificationStatus returns INCOMPLETE instead of null.
     */
    public String getVerificationStatusDescription() {
        if (verificationStatus == null) {
            verificationStatus = VerificationStatus.INCOMPLETE;
        }
        return verificationStatus.getName();
    }

    /**
     * Active means located within the last minute. Checked against the clock only on the first
     * call. Later calls return the cached answer even as time passes. A null locationUpdatedAt
     * yields false.
     */
    public boolean isActive() {
        if (isActive == null) {
            isActive = locationUpdatedAt != null && (System.currentTimeMillis() - locationUpdatedAt.getTimeInMillis() < 60L * 1000L);
        }
        return isActive;
    }

    /**
     * Requires driverMode to be set; with null it throws NullPointerException rather than
     * returning null.
     */
    public String getDriverModeDescription() {
        return driverMode.name();
    }

    /**
     * Both checks read transient flags, so on a deserialized copy they return false until the
     * flags are set again.
     */
    public boolean isAdminOrReadonlyAdmin() {
        return isAdmin || isReadonlyAdmin;
    }

    public boolean isAdminOrDispManager() {
        return isAdmin || isDispManager;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Changing the first or last name after getDisplayName has run does not update the stored
     * display name or its upper-case cache.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getDepotName() {
        return depotName;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getStateIdUrl() {
        return stateIdUrl;
    }

    public void setStateIdUrl(String stateIdUrl) {
        this.stateIdUrl = stateIdUrl;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public boolean isSuspended() {
        return isSuspended;
    }

    public void setSuspended(boolean isSuspended) {
        this.isSuspended = isSuspended;
    }

    public int getTotalOrdersCount() {
        return totalOrdersCount;
    }

    public void setTotalOrdersCount(int totalOrdersCount) {
        this.totalOrdersCount = totalOrdersCount;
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

    /**
     * Setting a new time does not reset the cached isActive value once isActive has been called.
     */
    public void setLocationUpdatedAt(Calendar locationUpdatedAt) {
        this.locationUpdatedAt = locationUpdatedAt;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isReadonlyAdmin() {
        return isReadonlyAdmin;
    }

    public void setReadonlyAdmin(boolean isReadonlyAdmin) {
        this.isReadonlyAdmin = isReadonlyAdmin;
    }

    public boolean isDispManager() {
        return isDispManager;
    }

    public void setDispManager(boolean isDispManager) {
        this.isDispManager = isDispManager;
    }

    public boolean isDriver() {
        return isDriver;
    }

    public void setDriver(boolean isDriver) {
        this.isDriver = isDriver;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }


    public boolean isDriverMode() {
        return isDriverMode;
    }

    /**
     * Overloaded with setDriverMode(DriverMode) below; a boolean argument updates only
     * isDriverMode and an enum argument only driverMode.
     */
    public void setDriverMode(boolean isDriverMode) {
        this.isDriverMode = isDriverMode;
    }

    public DriverMode getDriverMode() {
        return driverMode;
    }

    public void setDriverMode(DriverMode driverMode) {
        this.driverMode = driverMode;
    }

    public int getPendingOrders() {
        return pendingOrders;
    }

    public void setPendingOrders(int pendingOrders) {
        this.pendingOrders = pendingOrders;
    }
}
