/*
 * Carries one signed-in user's account details as a serializable value object: identity, role
 * flags, driver settings, a dispensary name, two status enums, a token string and a delivery
 * request URL. Every field is set and read through plain accessors, and nothing checks that the
 * flags agree with each other. Only the two description getters do any work, passing the stored
 * enum's getName result straight through.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.MarijuanaLegalStatus;
import com.solvivio.common.model.VerificationStatus;

import java.io.Serializable;

public class SignedInUser implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -7600886384068693948L;

    private int id;
    private String email;
    private String displayName;
    private boolean isAdmin;
    private boolean isReadonlyAdmin;
    private boolean isDispManager;
    private boolean isDriver;
    /**
     * Separate from the driverMode enum below: the flag and the enum are stored and set
     * independently, so one can change without the other.
     */
    private boolean isDriverMode;
    private boolean isMobilePhoneVerified;
    private boolean isAgreementAccepted;
    private DriverMode driverMode;
    private String dispensaryName;
    private MarijuanaLegalStatus marijuanaLegalStatus;
    private VerificationStatus verificationStatus;
    private String xAuthToken;
    private String requestDeliveryUrl;

    /**
     * Requires marijuanaLegalStatus to be set first; with a null status the call throws
     * NullPointerException instead of returning null.
     */
    public String getMarijuanaLegalStatusDescription() {
        return marijuanaLegalStatus.getName();
    }

    /**
     * Same precondition as above: verificationStatus must be non-null, since getName is called on
     * it directly.
     */
    public String getVerificationStatusDescription() {
        return verificationStatus.getName();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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


    public boolean isDriverMode() {
        return isDriverMode;
    }

    /**
     * Overloaded with setDriverMode(DriverMode); the compiler picks by argument type, so a boolean
     * updates only isDriverMode and an enum updates only driverMode.
     */
    public void setDriverMode(boolean isDriverMode) {
        this.isDriverMode = isDriverMode;
    }

    public boolean isMobilePhoneVerified() {
        return isMobilePhoneVerified;
    }

    public void setMobilePhoneVerified(boolean isMobilePhoneVerified) {
        this.isMobilePhoneVerified = isMobilePhoneVerified;
    }

    public boolean isAgreementAccepted() {
        return isAgreementAccepted;
    }

    public void setAgreementAccepted(boolean isAgreementAccepted) {
        this.isAgreementAccepted = isAgreementAccepted;
    }

    public DriverMode getDriverMode() {
        return driverMode;
    }

    public void setDriverMode(DriverMode driverMode) {
        this.driverMode = driverMode;
    }

    public String getDispensaryName() {
        return dispensaryName;
    }

    public void setDispensaryName(String dispensaryName) {
        this.dispensaryName = dispensaryName;
    }

    public MarijuanaLegalStatus getMarijuanaLegalStatus() {
        return marijuanaLegalStatus;
    }

    public void setMarijuanaLegalStatus(MarijuanaLegalStatus marijuanaLegalStatus) {
        this.marijuanaLegalStatus = marijuanaLegalStatus;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    /**
     * The lower-case x after get is kept as it stands; reflection-based bean tools derive the
     * property name from accessor names, so renaming these accessors would change the property
     * name they see.
     */
    public String getxAuthToken() {
        return xAuthToken;
    }

    public void setxAuthToken(String xAuthToken) {
        this.xAuthToken = xAuthToken;
    }

    public String getRequestDeliveryUrl() {
        return requestDeliveryUrl;
    }

    public void setRequestDeliveryUrl(String requestDeliveryUrl) {
        this.requestDeliveryUrl = requestDeliveryUrl;
    }
}
