/*
 * Reusable KindaLinqRule predicates over order and inventory DTOs: shared stateless constants for
 * status and stock filters, plus a class that matches one product id. Every rule returns false for
 * a null element instead of throwing.
 */
package com.solvivio.common.utils;

import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.dto.InventoryProductInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.utils.linq.KindaLinqRule;

public final class KindaLinqRules {

	private KindaLinqRules() {
		// constants
	}
	
	/**
	 * Match orders that are accepted and inroute only.
	 */
	public static final KindaLinqRule<OrderInfo> ORDERS_ACCEPTED_INROUTE_ONLY = new KindaLinqRule<OrderInfo>() {

		@Override
		public boolean match(OrderInfo t) {
			// Any other status, including a null status, fails the match.
			return t != null && (t.getStatus() == OrderStatusId.ACCEPTED || t.getStatus() == OrderStatusId.IN_ROUTE);
		}
		
	};
	
	/**
	 * Match orders that are cancelled.
	 */
	public static final KindaLinqRule<OrderInfo> ORDERS_CANCELED_ONLY = new KindaLinqRule<OrderInfo>() {

		@Override
		public boolean match(OrderInfo t) {
			// Covers cancellation by either party; every other status fails.
			return t != null && 
					(t.getStatus() == OrderStatusId.CANCELED_BY_PATIENT || 
					t.getStatus() == OrderStatusId.CANCELED_BY_DRIVER);
		}
		
	};
	
	/**
	 * Match nonempty products only.
	 */
	public static final KindaLinqRule<InventoryProductInfo> INVENTORY_NONEMPTY_PRODUCTS = new KindaLinqRule<InventoryProductInfo>() {

		@Override
		public boolean match(InventoryProductInfo t) {
			// Stock must be strictly positive, so quantity 0 is excluded and quantity 1 is
			// included.
			return t != null && t.getQuantity() > 0;
		}
		
	};
	
	/**
	 * Match inventory product by specific id.
	 */
	public static class InventoryProductById implements KindaLinqRule<InventoryProductInfo> {
		/**
		 * The id is fixed at construction, so one instance can be reused across queries.
		 */
		private final int id;
		
		public InventoryProductById(int id) {
			this.id = id;
		}

		@Override
		public boolean match(InventoryProductInfo t) {
			return t != null && t.getProductId() == id;
		}
		
	}
}
