package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

/**
 * Delegates requests for property values to a store of properties
 * 
 */
public final class StandardPropertiesSource implements PropertiesSource {

    private final Properties cachedDefaultProperties = new Properties();
    private final Properties properties;

    public StandardPropertiesSource(Properties properties) {
        this.properties = properties;
    }

    /**
     * Lookup order is the wrapped properties first, then a default recorded earlier, then the
     * default passed in now.
     */
    @Override
    public String getProperty(String name, String defaultValue) {
        // Always query the original properties first to pick up
        //  changes
        String value = properties.getProperty(name);

        if (value == null) {
            // Defaults are cached so that later lookups of the same name
            //  return the first default supplied
            value = cachedDefaultProperties.getProperty(name);
            if (value == null) {
                value = defaultValue;
                // A null default is never cached, so a later call with a real default can still
                // record one.
                if (value != null) {
                    cachedDefaultProperties.setProperty(name, value);
                }
            }
        }

        return value;
    }

}
