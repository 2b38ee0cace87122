/*
 * Serializable holder of one query string, null until set; ProductListRequestInfo extends it.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class SearchInfo implements Serializable {

    private static final long serialVersionUID = 8129992459671245128L;

    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
