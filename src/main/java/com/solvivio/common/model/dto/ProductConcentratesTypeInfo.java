/*
 * Serializable type with no fields of its own, only a fixed serialVersionUID.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class ProductConcentratesTypeInfo implements Serializable {

    private static final long serialVersionUID = -8982662387848835704L;
}
