/*
 * Request object that adds a zip code to the query text inherited from SearchInfo; both are plain
 * strings.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class ProductListRequestInfo extends SearchInfo implements Serializable {

    private static final long serialVersionUID = 4942631322666505421L;

    private String zipCode;

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
