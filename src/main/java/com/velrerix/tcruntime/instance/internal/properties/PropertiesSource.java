/*
 * Supplies a value for a name; defaultValue is the fallback implementations may return.
 */
package com.velrerix.tcruntime.instance.internal.properties;

public interface PropertiesSource {

	String getProperty(String name, String defaultValue);

}
