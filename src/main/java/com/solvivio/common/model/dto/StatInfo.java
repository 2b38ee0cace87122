/*
 * Holds summary statistics about a user as a serializable value object: a rating, a total order
 * count and a typical product with its quantity, stored both as a number and as display text.
 * Accessors only store and return the values.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class StatInfo implements Serializable {
    private static final long serialVersionUID = -1355199672915771071L;

    private double rating;
    private int totalOrdersCount;
    private String typicalProductDisplayName;
    /**
     * Integer rather than int, so a missing typical quantity stays null, unlike totalOrdersCount
     * which defaults to 0; typicalQuantityDisplay is set separately and is not derived from it.
     */
    private Integer typicalQuantity;
    private String typicalQuantityDisplay;

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getTotalOrdersCount() {
        return totalOrdersCount;
    }

    public void setTotalOrdersCount(int totalOrdersCount) {
        this.totalOrdersCount = totalOrdersCount;
    }

    public String getTypicalProductDisplayName() {
        return typicalProductDisplayName;
    }

    public void setTypicalProductDisplayName(String typicalProductDisplayName) {
        this.typicalProductDisplayName = typicalProductDisplayName;
    }

    public Integer getTypicalQuantity() {
        return typicalQuantity;
    }

    public void setTypicalQuantity(Integer typicalQuantity) {
        this.typicalQuantity = typicalQuantity;
    }

    public String getTypicalQuantityDisplay() {
        return typicalQuantityDisplay;
    }

    public void setTypicalQuantityDisplay(String typicalQuantityDisplay) {
        this.typicalQuantityDisplay = typicalQuantityDisplay;
    }
}
