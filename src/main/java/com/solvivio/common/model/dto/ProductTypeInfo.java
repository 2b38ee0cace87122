package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * Serializable type that only inherits id and display name from BaseInfo.
 */
public class ProductTypeInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 5489701424616029270L;
}
