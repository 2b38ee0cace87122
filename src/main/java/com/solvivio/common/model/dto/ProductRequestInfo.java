/*
 * Carries a product request for a geocoded location. It holds notes, a single product id with a
 * quantity, a list of product items, and invite and promo credit amounts, stored as given in a
 * plain bean.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductRequestInfo extends GeocodedLocationInfo implements Serializable {

    private static final long serialVersionUID = -9218239015973876562L;

    private String notes;
    /**
     * The single productId and quantity sit beside the products list, and the class does not merge
     * the two. Both ints read 0 when unset.
     */
    private int productId;
    private int quantity;

    private List<ProductItemInfo> products;

    /**
     * The credits are BigDecimal and stay null until set, so callers must treat null separately
     * from a zero amount.
     */
    private BigDecimal inviteCredit;
    private BigDecimal promoCredit;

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

    public List<ProductItemInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductItemInfo> products) {
        this.products = products;
    }

    public BigDecimal getInviteCredit() {
        return inviteCredit;
    }

    public void setInviteCredit(BigDecimal inviteCredit) {
        this.inviteCredit = inviteCredit;
    }

    public BigDecimal getPromoCredit() {
        return promoCredit;
    }

    public void setPromoCredit(BigDecimal promoCredit) {
        this.promoCredit = promoCredit;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
