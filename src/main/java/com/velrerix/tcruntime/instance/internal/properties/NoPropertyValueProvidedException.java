/*
 * Resolution failure for a property that has neither a configured value nor a default. It keeps
 * the property name so callers can tell which property was missing without parsing the message.
 */
package com.velrerix.tcruntime.instance.internal.properties;

public final class NoPropertyValueProvidedException extends PropertyPlaceholderResolutionFailedException {

	private static final long serialVersionUID = 2220723969925102795L;

	private final String propertyName;

	public NoPropertyValueProvidedException(String propertyName) {
		super("No configured value was provided for the property '" + propertyName
				+ "' and a default value was not specified");
		this.propertyName = propertyName;
	}

	/**
	 * @return the name of the property whose value was not provided
	 */
	public String getPropertyName() {
		return this.propertyName;
	}

}
