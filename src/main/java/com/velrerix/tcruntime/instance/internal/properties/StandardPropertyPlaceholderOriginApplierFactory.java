/*
 * Builds an origin applier whose exclusions are the key set of the given Properties; the property
 * values play no part.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

/**
 * Creates <code>PropertyPlaceholderOriginApplier</code>s
 * 
 */
public final class StandardPropertyPlaceholderOriginApplierFactory implements PropertyPlaceholderOriginApplierFactory {

    public PropertyPlaceholderOriginApplier createPropertyPlaceholderOriginApplier(Properties exclusions) {
        return new StandardPropertyPlaceholderOriginApplier(PropertiesUtils.getKeys(exclusions));
    }
}
