/*
 * Serializable type without fields of its own; only the serialVersionUID is declared.
 */
package com.solvivio.common.model.support;

import java.io.Serializable;

/**
 * A .NET Guid.
 */
public class Guid implements Serializable {

    private static final long serialVersionUID = -2732698620975370231L;
}
