package com.solvivio.common.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class Order implements Serializable {

    private static final long serialVersionUID = 6407851358971512186L;

    private Calendar createdAt;
    private Calendar acceptedAt;
    private Calendar deliveredAt;
    private OrderStatusId status;
    private String statusReason;
    private Integer customerRating;
    private Integer driverRating;
    private BigDecimal chargeAmount;
    private List<OrderedProduct> orderedProducts;
    private User user;

    public Calendar getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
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

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public List<OrderedProduct> getOrderedProducts() {
        return orderedProducts;
    }

    public void setOrderedProducts(List<OrderedProduct> orderedProducts) {
        this.orderedProducts = orderedProducts;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
