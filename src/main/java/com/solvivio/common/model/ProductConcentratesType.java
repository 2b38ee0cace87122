package com.solvivio.common.model;

import java.io.Serializable;

public class ProductConcentratesType implements Serializable {

    private static final long serialVersionUID = -5649779447553108421L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
