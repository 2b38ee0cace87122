/*
 * Serializable data holder describing one automatic eligibility verification system and the user
 * eligibility proofs tied to it. Accessors store and return values as given, with no validation or
 * copying.
 */
package com.solvivio.common.model;

import java.io.Serializable;
import java.util.List;

public class AutomaticEligibilityVerificationSystem implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -995949924746650272L;

    /**
     * Typed as an MMIDProviderId enum value rather than a number, so an unknown numeric id decoded
     * through that enum's getById ends up null.
     */
    private MMIDProviderId automaticEligibilityVerificationSystemID;
    private String name;
    private String description;
    private String systemURL;
    private List<UserByEligibilityProof> userByEligibilityProofs;

    public MMIDProviderId getAutomaticEligibilityVerificationSystemID() {
        return automaticEligibilityVerificationSystemID;
    }

    public void setAutomaticEligibilityVerificationSystemID(
            MMIDProviderId automaticEligibilityVerificationSystemID) {
        this.automaticEligibilityVerificationSystemID = automaticEligibilityVerificationSystemID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSystemURL() {
        return systemURL;
    }

    public void setSystemURL(String systemURL) {
        this.systemURL = systemURL;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<UserByEligibilityProof> getUserByEligibilityProofs() {
        return userByEligibilityProofs;
    }

    public void setUserByEligibilityProofs(
            List<UserByEligibilityProof> userByEligibilityProofs) {
        this.userByEligibilityProofs = userByEligibilityProofs;
    }
}
