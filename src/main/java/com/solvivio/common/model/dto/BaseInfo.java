package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * Id and display name shared by the DTOs that extend it.
 */
public class BaseInfo implements Serializable {

    private static final long serialVersionUID = 6041240370429127429L;

    private int id;
    private String displayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
