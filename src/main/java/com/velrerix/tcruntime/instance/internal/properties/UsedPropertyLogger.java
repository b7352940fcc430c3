package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Records the names and values of all the used properties.
 * 
 */
public interface UsedPropertyLogger {

    /**
     * Adds or replaces a used name-value pair.
     */
    void put(String name, String value);

}
