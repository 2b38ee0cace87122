/*
 * A serializable bean pairing a product id with a quantity; both are ints, so they read 0 when
 * never set.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class InventoryProductInfo implements Serializable {

    private static final long serialVersionUID = -2442190675526895086L;

    private int productId;
    private int quantity;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
