package com.solvivio.common.model;

import java.io.Serializable;

public class Territory implements Serializable {

    private static final long serialVersionUID = -6125145769698335203L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
