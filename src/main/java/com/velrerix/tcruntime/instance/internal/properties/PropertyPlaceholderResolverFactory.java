package com.velrerix.tcruntime.instance.internal.properties;

import java.io.File;

/**
 * Creates a <code>PropertyPlaceholderResolver</code>
 * 
 */
public interface PropertyPlaceholderResolverFactory {

    /**
     * Creates a <code>PropertyPlaceholderResolver</code> suited to the given file
     * @param file where the placeholder is to be resolved
     * @param instanceDirectory the base installation directory of the Instance which we are creating
     * @param ignoreMissingPropertyPlaceholders whether missing property placeholders should be ignored
     * @return a <code>PropertyPlaceholderResolver</code>
     */
    PropertyPlaceholderResolver createPropertyPlaceholderResolver(File file, File instanceDirectory, boolean ignoreMissingPropertyPlaceholders);

    /**
     * Creates a default <code>PropertyPlaceholderResolver</code>   
     * @return a <code>PropertyPlaceholderResolver</code>
     */
    PropertyPlaceholderResolver createPropertyPlaceholderResolver();
}
