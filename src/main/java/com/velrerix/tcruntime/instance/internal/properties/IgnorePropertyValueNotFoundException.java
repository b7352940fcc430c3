package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Caught in AbstractCatalinaPropertiesPropertyPlaceholderResolver, which leaves the placeholder in
 * place instead of failing.
 */
public final class IgnorePropertyValueNotFoundException extends PropertyPlaceholderResolutionFailedException {

	private static final long serialVersionUID = 6206354356666349857L;

	private final String propertyName;

	public IgnorePropertyValueNotFoundException(String propertyName) {
		super("Ignoring value not found for property '" + propertyName + "'");
		this.propertyName = propertyName;
	}

	/**
	 * @return the name of the property whose value was not found
	 */
	public String getPropertyName() {
		return this.propertyName;
	}

}
