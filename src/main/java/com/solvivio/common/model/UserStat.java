/*
 * Holds per-user order statistics as a serializable bean keyed by userID, with a back-reference to
 * the User; each accessor reads or writes its own field directly.
 */
package com.solvivio.common.model;

import java.io.Serializable;

public class UserStat implements Serializable {

	private static final long serialVersionUID = 4266518650904317919L;

	private int userID;
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	private int totalOrdersCount;
	/**
	 * Nullable: both stay null until set, e.g. for a user with no recorded value.
	 */
	private Integer typicalProductId;
	private Integer typicalQuantity;
	private User user;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getTotalOrdersCount() {
		return totalOrdersCount;
	}

	public void setTotalOrdersCount(int totalOrdersCount) {
		this.totalOrdersCount = totalOrdersCount;
	}

	public Integer getTypicalProductId() {
		return typicalProductId;
	}

	public void setTypicalProductId(Integer typicalProductId) {
		this.typicalProductId = typicalProductId;
	}

	public Integer getTypicalQuantity() {
		return typicalQuantity;
	}

	public void setTypicalQuantity(Integer typicalQuantity) {
		this.typicalQuantity = typicalQuantity;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		// Does not update userID; the ID and the object are set separately.
		this.user = user;
	}
}
