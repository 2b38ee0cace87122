package com.solvivio.common.model;

/**
 * Whether marijuana is legal where the user is, and for whom. getName() returns the string key,
 * not Enum.name().
 */
public enum MarijuanaLegalStatus {

    ILLEGAL(1, "STATUS_MARIJUANA_ILLEGAL"),
    MEDICAL(2, "STATUS_MARIJUANA_MEDICAL"),
    RECREATIONAL(3, "STATUS_MARIJUANA_RECREATIONAL");

    private final int id;
    private final String name;

    MarijuanaLegalStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
