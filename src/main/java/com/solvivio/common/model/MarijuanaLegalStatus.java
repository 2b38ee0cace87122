package com.solvivio.common.model;

/**
 * Whether marijuana is legal where the user is, and for whom. getName() returns the string key,
 * not Enum.name().
 */
public enum MarijuanaLegalStatus {

    ILLEGAL("STATUS_MARIJUANA_ILLEGAL"),
    MEDICAL("STATUS_MARIJUANA_MEDICAL"),
    RECREATIONAL("STATUS_MARIJUANA_RECREATIONAL");

    private final String name;

    MarijuanaLegalStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
