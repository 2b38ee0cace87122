/*
 * Represents one order. It records who created and accepted the order and when, when it was
 * delivered, its status with a reason, ratings from both sides, credit and charge amounts, the
 * ordered products, delivery details and a promo name. Besides its plain accessors it computes
 * three read-only values: a fixed accept timeout, the status constant name, and a combined rating
 * string. Only the status description depends on a field being set before it is called.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.OrderStatusId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class OrderInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 7112026550715287573L;

    private Calendar createdAt;
    private UserInfo createdBy;
    private Calendar acceptedAt;
    private Calendar deliveredAt;
    private UserInfo acceptedBy;
    private OrderStatusId status;
    private String statusReason;
    /**
     * Ratings are boxed so that an unrated side stays null instead of reading as zero, and
     * getRatingDescription relies on that null.
     */
    private Integer customerRating;
    private Integer driverRating;
    /**
     * Money amounts are BigDecimal and stay null until set. Nothing in the class totals the
     * credits against chargeAmount.
     */
    private BigDecimal promoCredit;
    private BigDecimal inviteCredit;
    private BigDecimal chargeAmount;

    /**
     * The object holds both a single product and a product list, and the class does not link them.
     * Either can be set, or left null, without the other.
     */
    private OrderedProductInfo product;
    private List<OrderedProductInfo> products;
    private DeliveryExtendedInfo delivery;
    private String promoName;

    public Calendar getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }

    public UserInfo getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(UserInfo createdBy) {
        this.createdBy = createdBy;
    }

    public Calendar getAcceptedAt() {
        return acceptedAt;
    }

    public void setAcceptedAt(Calendar acceptedAt) {
        this.acceptedAt = acceptedAt;
    }

    public Calendar getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(Calendar deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public UserInfo getAcceptedBy() {
        return acceptedBy;
    }

    public void setAcceptedBy(UserInfo acceptedBy) {
        this.acceptedBy = acceptedBy;
    }

    public OrderStatusId getStatus() {
        return status;
    }

    public void setStatus(OrderStatusId status) {
        this.status = status;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public Integer getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(Integer customerRating) {
        this.customerRating = customerRating;
    }

    public Integer getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(Integer driverRating) {
        this.driverRating = driverRating;
    }

    public BigDecimal getPromoCredit() {
        return promoCredit;
    }

    public void setPromoCredit(BigDecimal promoCredit) {
        this.promoCredit = promoCredit;
    }

    public BigDecimal getInviteCredit() {
        return inviteCredit;
    }

    public void setInviteCredit(BigDecimal inviteCredit) {
        this.inviteCredit = inviteCredit;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public OrderedProductInfo getProduct() {
        return product;
    }

    public void setProduct(OrderedProductInfo product) {
        this.product = product;
    }

    public List<OrderedProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<OrderedProductInfo> products) {
        this.products = products;
    }

    public DeliveryExtendedInfo getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryExtendedInfo delivery) {
        this.delivery = delivery;
    }

    public String getPromoName() {
        return promoName;
    }

    public void setPromoName(String promoName) {
        this.promoName = promoName;
    }

    /**
     * Always returns 30 whatever the order's state, and no unit is given in this class.
     */
    public int getAcceptTimeout() {
        return 30;
    }

    /**
     * Returns the status constant's name, such as the name of whatever OrderStatusId is held. The
     * status must be set first, because name() is called on it directly.
     */
    public String getStatusDescription() {
        return this.status.name();
    }

    /**
     * Returns null only when both ratings are missing. Otherwise it formats both values: 4 and 5
     * give "4/5", and a missing side prints as the word null, so 4 with no driver rating gives
     * "4/null".
     */
    public String getRatingDescription() {
        return this.customerRating == null && this.driverRating == null ?
            null : String.format("%d/%d", this.customerRating, this.driverRating);
    }
}
