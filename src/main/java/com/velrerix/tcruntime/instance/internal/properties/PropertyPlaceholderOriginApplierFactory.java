package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

/**
 * Creates a <code>PropertyPlaceholderOriginApplier</code>
 * 
 */
public interface PropertyPlaceholderOriginApplierFactory {

    /**
     * Creates a <code>PropertyPlaceholderOriginApplier</code>
     * @param exclusions the properties to exclude from modification when the origin is applied to the properties
     * @return a <code>PropertyPlaceholderOriginApplier</code> object
     */
    PropertyPlaceholderOriginApplier createPropertyPlaceholderOriginApplier(Properties exclusions);
}
