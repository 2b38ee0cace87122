package com.solvivio.common.model;

import java.io.Serializable;

/**
 * Links a product to one of its categories.
 */
public class CategoryProduct implements Serializable {

    private static final long serialVersionUID = -7827224237235236161L;

    private int categoryID;
    private int productID;
    private Product product;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
