package com.solvivio.common.model;

import java.io.Serializable;

/**
 * The physician behind a recommendation letter.
 */
public class HealthcareProvider implements Serializable {

    private static final long serialVersionUID = -2077383260050437356L;

    private String lastName;
    private String phone;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
