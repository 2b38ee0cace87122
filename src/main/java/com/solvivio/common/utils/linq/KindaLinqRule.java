package com.solvivio.common.utils.linq;

/**
 * Rule object for linqy query.
 */
public interface KindaLinqRule<T> {

    /**
     * Test if an object should match. If this returns true, this element will qualify to be
     * included in the result list.
     */
    boolean match(T t);
}
