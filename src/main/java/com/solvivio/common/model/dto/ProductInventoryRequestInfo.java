/*
 * Adds a territory id and a product type id to the parameters inherited from SearchInfo, forming a
 * serializable request bean.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class ProductInventoryRequestInfo extends SearchInfo implements Serializable {

    private static final long serialVersionUID = 6129982123384337487L;

    /**
     * Both ids are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int territoryId;
    private int productTypeId;

    public int getTerritoryId() {
        return territoryId;
    }

    public void setTerritoryId(int territoryId) {
        this.territoryId = territoryId;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

}
