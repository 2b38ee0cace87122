/*
 * Holds a user's promotional and invitation data as a serializable value object: a percentage
 * discount and an amount discount, each with its own id, invitation amounts and credit, and an
 * invite code with its URL. Accessors only store and return the values; nothing here computes or
 * checks them.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserExtraInfo implements Serializable {
    private static final long serialVersionUID = 4808729700424650862L;

    /**
     * The id is a nullable Integer while the percentage is an int that defaults to 0, so an unset
     * percentage reads as 0, not null.
     */
    private Integer promoDiscountPercentageId;
    private int promoDiscountPercentage;
    private Integer promoDiscountAmountId;
    /**
     * The BigDecimal amounts default to null, so callers must check for null before arithmetic;
     * BigDecimal keeps exact decimal values without binary rounding.
     */
    private BigDecimal promoDiscountAmount;
    private BigDecimal inviteAmount;
    private BigDecimal inviteAmountForInviter;
    private BigDecimal inviteCredit;
    /**
     * inviteCode and inviteUrl are independent fields; setting one does not update the other.
     */
    private String inviteCode;
    private String inviteUrl;

    public Integer getPromoDiscountPercentageId() {
        return promoDiscountPercentageId;
    }

    public void setPromoDiscountPercentageId(Integer promoDiscountPercentageId) {
        this.promoDiscountPercentageId = promoDiscountPercentageId;
    }

    public int getPromoDiscountPercentage() {
        return promoDiscountPercentage;
    }

    public void setPromoDiscountPercentage(int promoDiscountPercentage) {
        this.promoDiscountPercentage = promoDiscountPercentage;
    }

    public Integer getPromoDiscountAmountId() {
        return promoDiscountAmountId;
    }

    public void setPromoDiscountAmountId(Integer promoDiscountAmountId) {
        this.promoDiscountAmountId = promoDiscountAmountId;
    }

    public BigDecimal getPromoDiscountAmount() {
        return promoDiscountAmount;
    }

    public void setPromoDiscountAmount(BigDecimal promoDiscountAmount) {
        this.promoDiscountAmount = promoDiscountAmount;
    }

    public BigDecimal getInviteAmount() {
        return inviteAmount;
    }

    public void setInviteAmount(BigDecimal inviteAmount) {
        this.inviteAmount = inviteAmount;
    }

    public BigDecimal getInviteAmountForInviter() {
        return inviteAmountForInviter;
    }

    public void setInviteAmountForInviter(BigDecimal inviteAmountForInviter) {
        this.inviteAmountForInviter = inviteAmountForInviter;
    }

    public BigDecimal getInviteCredit() {
        return inviteCredit;
    }

    public void setInviteCredit(BigDecimal inviteCredit) {
        this.inviteCredit = inviteCredit;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

}
