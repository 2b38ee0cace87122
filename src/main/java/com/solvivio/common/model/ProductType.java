package com.solvivio.common.model;

import java.io.Serializable;

public class ProductType implements Serializable {

    private static final long serialVersionUID = -5297430392558408946L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
