package com.velrerix.tcruntime.instance.internal.properties;

/**
 * The interface which provides the ability to replace property placeholders with a resolved property name-value pair
 * 
 */
public interface PropertyPlaceholderReplacer {

    /**
     * replaces property-placeholders using a <code>PropertyPlaceholderResolver</code>
     * @param propertyPlaceholderResolver
     * @param properties
     * @param fileName the name of the file to be used for messages e.g. may to appended to property key names
     */
    String replacePropertyPlaceholders(String input, PropertyPlaceholderResolver propertyPlaceholderResolver, PropertiesSource properties, String fileName) throws PropertyPlaceholderResolutionFailedException;

}
