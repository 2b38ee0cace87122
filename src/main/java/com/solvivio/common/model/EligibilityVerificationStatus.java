package com.solvivio.common.model;

import java.io.Serializable;

public class EligibilityVerificationStatus implements Serializable {

    private static final long serialVersionUID = -5950667635109159318L;

    private VerificationStatus verificationStatusId;
    private String name;
    private String description;

    public VerificationStatus getVerificationStatusId() {
        return verificationStatusId;
    }

    public void setVerificationStatusId(VerificationStatus verificationStatusId) {
        this.verificationStatusId = verificationStatusId;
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
}
