/*
 * A serializable bean for one product line: product id, display name, quantity as a number and as
 * text, and price, each with plain accessors that do no checking.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderedProductInfo implements Serializable {

    private static final long serialVersionUID = 7247476240966580908L;

    private int productId;
    private String displayName;
    private int quantity;
    /**
     * Stored as given and not derived from quantity here, so the two can disagree if set
     * separately.
     */
    private String quantityDisplay;
    /**
     * Compare prices with compareTo, not equals: BigDecimal.equals also compares scale, so 2.0 and
     * 2.00 are not equal under it.
     */
    private BigDecimal price;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getQuantityDisplay() {
        return quantityDisplay;
    }

    public void setQuantityDisplay(String quantityDisplay) {
        this.quantityDisplay = quantityDisplay;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
