package com.solvivio.common.model;

import java.io.Serializable;

public class UserInventoryProduct implements Serializable {

    private static final long serialVersionUID = 4361724856054663142L;

    private int userID;
    private int productID;
    private int quantity;
    private User user;
    private Product product;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
