package com.solvivio.common.utils.linq;

import java.util.Collection;

/**
 * Implementation of sort-of linq capabilities with <code>match</code>.
 */
public final class KindaLinq {

    /**
     * Starts a query over the given collection, to which rules are then applied.
     */
    public static <T> KindaLinqQuery<T> from(Collection<T> collection) {
        return new KindaLinqQuery<T>(collection);
    }
}
