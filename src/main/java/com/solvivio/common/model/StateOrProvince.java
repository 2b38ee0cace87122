package com.solvivio.common.model;

import java.io.Serializable;

public class StateOrProvince implements Serializable {

    private static final long serialVersionUID = 5580972769052637051L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
