package com.solvivio.common.model.support;

import java.io.Serializable;

/**
 * A .NET Guid, held as its string form.
 */
public class Guid implements Serializable {

    private static final long serialVersionUID = -2732698620975370231L;

    private final String value;

    public Guid(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
