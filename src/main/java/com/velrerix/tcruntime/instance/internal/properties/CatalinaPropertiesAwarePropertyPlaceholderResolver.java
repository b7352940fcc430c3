package com.velrerix.tcruntime.instance.internal.properties;

/**
 * A {@link PropertyPlaceholderResolver} that passes the implicitly specified
 * catalina properties through unchanged and resolves all other placeholders
 * through a delegate, without a property origin.
 * 
 */
class CatalinaPropertiesAwarePropertyPlaceholderResolver extends AbstractCatalinaPropertiesPropertyPlaceholderResolver {

	private final PropertyPlaceholderResolver delegate;

	public CatalinaPropertiesAwarePropertyPlaceholderResolver(PropertyPlaceholderResolver delegate) {
		this.delegate = delegate;
	}

	@Override
	protected Property doResolvePropertyPlaceholder(String placeholder, PropertiesSource properties,
			String propertyOrigin) throws PropertyPlaceholderResolutionFailedException {
		// Only the delegate sees a null origin. The caller's origin still drives rollback in the
		// base class.
		return delegate.resolvePropertyPlaceholder(placeholder, properties, null);
	}

}
