/*
 * Serializable pair of a product id and a quantity, both held as primitive ints, so an unset field
 * reads as 0 rather than null.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class ProductItemInfo implements Serializable {

    private static final long serialVersionUID = -1363070380978996594L;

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
