/*
 * A mutable serializable bean: every field has a plain getter and setter with no checks, so values
 * pass through exactly as given, null included.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A user's basic profile: name, contacts, password and state ID card.
 */
public class BasicInfo implements Serializable {

    /**
     * Java serialization checks this id, so changing it stops earlier serialized copies from
     * loading; keeping it while changing fields can break them too.
     */
    private static final long serialVersionUID = -4279054777483717509L;

    private int userId;
    private String firstName;
    private String lastName;
    /**
     * Calendar is mutable and the getter returns this same instance, so a caller that changes it
     * changes this object.
     */
    private Calendar birthDate;
    private String mobilePhone;
    private String zipCode;
    /**
     * The password is a plain String and, not being transient, is serialized along with the other
     * fields.
     */
    private String password;
    private String stateId;
    private Calendar expirationDate;
    /**
     * Integer, unlike the int userId, can be null; unboxing a null contentId throws
     * NullPointerException.
     */
    private Integer contentId;
    private String contentUrl;
    /**
     * Defaults to false until setVerified is called.
     */
    private boolean isVerified;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Calendar getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Calendar birthDate) {
        this.birthDate = birthDate;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public Calendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Calendar expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * Under JavaBeans naming this isVerified/setVerified pair forms a property called verified,
     * not isVerified.
     */
    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
