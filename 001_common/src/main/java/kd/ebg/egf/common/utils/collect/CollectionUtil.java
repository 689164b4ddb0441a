/*
 * Tests collections for emptiness, treating null the same as a collection with no elements.
 */
package kd.ebg.egf.common.utils.collect;

import java.util.Collection;

/**
 * Null-safe collection tests.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
