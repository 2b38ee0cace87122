package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * Serializable type with no fields; it declares only its serialVersionUID.
 */
public class QuantityPriceInfo implements Serializable {

    private static final long serialVersionUID = -2343680306472714439L;
}
