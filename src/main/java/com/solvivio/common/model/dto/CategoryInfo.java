/*
 * A category built on BaseInfo, which already supplies id and displayName; it adds a separate name
 * and an optional parent category id.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * Product category. parentCategoryId is null for a top-level category.
 */
public class CategoryInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 2936088462754177335L;

    private String name;
    /**
     * As an Integer, compare it with equals or check for null first; == compares references, and
     * unboxing null throws.
     */
    private Integer parentCategoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Integer parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }
}
