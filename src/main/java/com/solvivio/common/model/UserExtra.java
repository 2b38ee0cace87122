/*
 * Holds extra per-user data, an inviter link and credit amounts, as a serializable bean keyed by
 * userId with a back-reference to the User.
 */
package com.solvivio.common.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserExtra implements Serializable {

	private static final long serialVersionUID = 794698368363348320L;

	private int userId;
	/**
	 * Nullable: null means no inviter was recorded.
	 */
	private Integer invitedBy;
	private BigDecimal deliveryCredit;
	/**
	 * Defaults to false until set; the credit amounts above and below are null, not zero, until
	 * set.
	 */
	private boolean isInviterCredited;
	private BigDecimal inviterCredit;

	private User user;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		// Does not update userId; the ID and the object are set separately.
		this.user = user;
	}

	public Integer getInvitedBy() {
		return invitedBy;
	}

	public void setInvitedBy(Integer invitedBy) {
		this.invitedBy = invitedBy;
	}

	public BigDecimal getDeliveryCredit() {
		return deliveryCredit;
	}

	public void setDeliveryCredit(BigDecimal deliveryCredit) {
		this.deliveryCredit = deliveryCredit;
	}

	public boolean isInviterCredited() {
		return isInviterCredited;
	}

	public void setInviterCredited(boolean isInviterCredited) {
		this.isInviterCredited = isInviterCredited;
	}

	public BigDecimal getInviterCredit() {
		return inviterCredit;
	}

	public void setInviterCredit(BigDecimal inviterCredit) {
		this.inviterCredit = inviterCredit;
	}
}
