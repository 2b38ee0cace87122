/*
 * Pairs a user id with a list of inventory products and reports whether that list holds any entry
 * that passes a filter rule.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.utils.KindaLinqRules;
import com.solvivio.common.utils.linq.KindaLinq;

import java.io.Serializable;
import java.util.List;

public class InventoryInfo implements Serializable {

    private static final long serialVersionUID = -4687468032890463901L;

    private int userId;
    private List<InventoryProductInfo> inventory;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<InventoryProductInfo> getInventory() {
        return inventory;
    }

    public void setInventory(List<InventoryProductInfo> inventory) {
        this.inventory = inventory;
    }

    /**
     * Returns true when the list has no items, or when filtering it with
     * INVENTORY_NONEMPTY_PRODUCTS leaves none. The inventory list must be set before this is
     * called, because size() is called on it directly.
     */
    public boolean isEmpty() {
        return this.inventory.size() < 1 || KindaLinq.from(this.inventory).where(KindaLinqRules.INVENTORY_NONEMPTY_PRODUCTS).all().size() < 1;
    }

}
