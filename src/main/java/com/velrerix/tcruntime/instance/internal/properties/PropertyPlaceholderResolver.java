package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Resolves property placeholders from a property source
 * 
 */
public interface PropertyPlaceholderResolver {

    /** 
     * resolves a property placeholder to a property name-value pair e.g. 
     * 
     *      ${http.port:8080} 
     *      
     * becomes 
     * 
     *      name=http.port
     *      value=the value of http.port, or 8080 if it has none
     *            
     * <p>placeholder values can be formed from any combination of the following
     * 
     * <ol>
     * <li>constant value</li>
     * <li>property values</li>
     * <li>property placeholders e.g. ${name} e.g. of the form <code>${name:defaultValue}</code>
     * </ol>
     * 
     *       
     * @param propertyName the property placeholder
     * @param properties the properties source from which property values should be retrieved
     * @param messageHelper a message helper to assist with error messages
     * @return resolved property with non-null name and value
     * @throws PropertyPlaceholderResolutionFailedException thrown if a property placeholder's value cannot be resolved
     */
    Property resolvePropertyPlaceholder(String propertyName, PropertiesSource properties, String messageHelper)
            throws PropertyPlaceholderResolutionFailedException;
}
