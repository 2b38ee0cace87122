package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * Serializable type without fields; only a fixed serialVersionUID is declared.
 */
public class RouteInfo implements Serializable {

    private static final long serialVersionUID = -8260101325985399602L;
}
