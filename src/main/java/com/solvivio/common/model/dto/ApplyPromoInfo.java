/*
 * A serializable bean for a promo code with its name, amount, percentage and message; each field
 * has a plain getter and setter with no checks.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class ApplyPromoInfo implements Serializable {

    /**
     * Java serialization compares this id, so changing it makes earlier serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = -7527310065975697210L;

    private String code;
    private String name;
    /**
     * BigDecimal keeps the amount exact; it stays null until set.
     */
    private BigDecimal amount;
    /**
     * Being an int, the percentage reads 0 when never set, not null.
     */
    private int percentage;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
