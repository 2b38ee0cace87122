package com.solvivio.common.utils.linq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A query over a collection. Each where() gives a new query over the elements that match its
 * rule; all() returns them as a new list.
 */
public final class KindaLinqQuery<T> {

    private final Collection<T> collection;

    KindaLinqQuery(Collection<T> collection) {
        this.collection = collection;
    }

    public KindaLinqQuery<T> where(KindaLinqRule<T> rule) {
        final List<T> result = new ArrayList<T>();
        for (T t : collection) {
            if (rule.match(t)) {
                result.add(t);
            }
        }
        return new KindaLinqQuery<T>(result);
    }

    public List<T> all() {
        return new ArrayList<T>(collection);
    }
}
