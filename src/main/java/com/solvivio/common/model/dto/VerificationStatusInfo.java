/*
 * Serializable record of a name with a verification status and its description. It repeats the two
 * status fields of StatusInfoBase without extending it, so code typed to StatusInfoBase can't take
 * it.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.VerificationStatus;

import java.io.Serializable;

public class VerificationStatusInfo implements Serializable {

    private static final long serialVersionUID = -7270331874334822818L;

    /**
     * Free text, null until set; nothing here ties it to the status fields.
     */
    private String name;
    private VerificationStatus verificationStatus;
    private String verificationStatusDescription;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
