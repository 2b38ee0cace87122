/*
 * Serializable container of three lists (categories, products and types), each null until set.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A product catalog with the categories and product types its products refer to.
 */
public class ProductListInfo implements Serializable {

    private static final long serialVersionUID = 547288578496679406L;

    /**
     * The three lists hold CategoryInfo, ProductInfo and ProductTypeInfo; nothing in this class
     * checks that they match one another.
     */
    private List<CategoryInfo> categories;
    private List<ProductInfo> products;
    private List<ProductTypeInfo> types;

    /**
     * Returns the stored list itself, as the setter stores the caller's list, so changes on either
     * side show here.
     */
    public List<CategoryInfo> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryInfo> categories) {
        this.categories = categories;
    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }

    public List<ProductTypeInfo> getTypes() {
        return types;
    }

    public void setTypes(List<ProductTypeInfo> types) {
        this.types = types;
    }
}
