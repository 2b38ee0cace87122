package com.solvivio.common.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductQuantityPrice implements Serializable {

    private static final long serialVersionUID = -5400918818248470645L;

    private int productID;
    private int quantity;
    private BigDecimal price;
    private Product product;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
