package com.solvivio.common.model;

import java.io.Serializable;

public class Review implements Serializable {

    private static final long serialVersionUID = -1880335959420584877L;

    private int userID;
    private Integer productID;
    private int rating;
    private String comment;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Integer getProductID() {
        return productID;
    }

    public void setProductID(Integer productID) {
        this.productID = productID;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
