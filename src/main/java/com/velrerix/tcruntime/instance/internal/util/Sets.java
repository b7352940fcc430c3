package com.velrerix.tcruntime.instance.internal.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set helpers.
 */
public final class Sets {

    private Sets() {
    }

    /**
     * Returns a set of the given elements that iterates in the order they were given.
     *
     * @param elements the elements
     * @return the set
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... elements) {
        // Duplicates are dropped and keep the position where they first appeared.
        return new LinkedHashSet<T>(Arrays.asList(elements));
    }
}
