/*
 * Serializable holder of a VerificationStatus value and a description text, with getters and
 * setters only; both are null until set.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.VerificationStatus;

import java.io.Serializable;

public class StatusInfoBase implements Serializable {

    private static final long serialVersionUID = -4996549620568423455L;

    /**
     * An enum field: Java serialization writes it by constant name, so renaming a
     * VerificationStatus constant breaks reading older streams.
     */
    private VerificationStatus verificationStatus;
    private String verificationStatusDescription;

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getVerificationStatusDescription() {
        return verificationStatusDescription;
    }

    public void setVerificationStatusDescription(String verificationStatusDescription) {
        this.verificationStatusDescription = verificationStatusDescription;
    }
}
