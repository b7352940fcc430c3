package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Applies a property file origin to property placeholders
 *
 */
public interface PropertyPlaceholderOriginApplier {

    /**
     * Returns a string formed from the {@code propertyFileContents} where the property placeholders in each property's
     * value have had the origin folded into them. 
     *
     * <b>E.g.</b>
     * propertyFileContents =
     *     alpha=${beta}
     *     gamma=${delta:epsilon}
     * propertyFileOrigin = "property.file":
     * return = 
     *     alpha=${property.file.beta}
     *     gamma=${property.file.delta:epsilon}
     * @param propertyFileContents the contents of the properties file
     * @param propertyFileOrigin the origin of the properties file e.g. property.file
     * @return the properties file
     */
    String applyOriginToPlaceholders(String propertyFileContents, String propertyFileOrigin);
}
