/*
 * Looks a name up in its own Properties first, then in the delegate, and then uses defaultValue if
 * both give null. Each lookup is recorded in usedProperties when one was supplied, whether or not
 * a value was found.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

public final class DelegatingPropertiesSource implements PropertiesSource {

	private final Properties properties;

	private final PropertiesSource delegate;

	private final UsedProperties usedProperties;

	public DelegatingPropertiesSource(Properties properties, PropertiesSource delegate, UsedProperties usedProperties) {
		this.properties = properties;
		this.delegate = delegate;
		this.usedProperties = usedProperties;
	}

	public String getProperty(String name, String defaultValue) {
		String value = this.properties.getProperty(name);
		if (value == null) {
			value = delegate.getProperty(name, defaultValue);
			if (value == null) {
				value = defaultValue;
			}
		}
		if (usedProperties != null) {
			usedProperties.put(name);
		}
		return value;
	}

}
