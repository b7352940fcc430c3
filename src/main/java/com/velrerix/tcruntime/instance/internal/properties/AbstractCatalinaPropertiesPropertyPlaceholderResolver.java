/*
 * Resolves placeholders in three ways. Catalina's implicit property names pass through unchanged
 * under the key implicit.property. Any other placeholder goes to the subclass's
 * doResolvePropertyPlaceholder. If that throws IgnorePropertyValueNotFoundException, the
 * placeholder is rolled back to a form without its prefix, again under implicit.property. The skip
 * flag turns that prefix stripping off.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Arrays;
import java.util.List;

abstract class AbstractCatalinaPropertiesPropertyPlaceholderResolver extends AbstractPropertyPlaceholderResolver {

	/**
	 * These are tested with contains(), so a placeholder holding any of these texts anywhere, even
	 * inside a longer name, is passed through.
	 */
	private static final List<String> IMPLICIT_AND_CATALINA_PROPERTY_PLACEHOLDERS = Arrays.asList("${catalina.base}",
			"${catalina.home}", "{nio-ssl.cipher.list}", "{bio-ssl.cipher.list}", "{apr-ssl.cipher.list}");

	private static final String KEY_IMPLICIT_PROPERTY = "implicit.property";

	private boolean skipRollbackOfOriginator;

	public final Property resolvePropertyPlaceholder(String placeholder, PropertiesSource properties,
			String propertyOrigin) throws PropertyPlaceholderResolutionFailedException {
		// Known implicit property placeholders are passed through unchanged.
		for (String property : IMPLICIT_AND_CATALINA_PROPERTY_PLACEHOLDERS) {
			// filterName removes the -tomcat- part first, so a Tomcat-specific variant of an
			// implicit name is also passed through.
			if (filterName(placeholder).contains(property))
				return new Property(KEY_IMPLICIT_PROPERTY, placeholder);
		}

		try {
			return doResolvePropertyPlaceholder(placeholder, properties, propertyOrigin);
		} catch (IgnorePropertyValueNotFoundException e) {
			return rollbackPlaceholder(propertyOrigin, placeholder);
		}
	}

	protected Property rollbackPlaceholder(String propertyOrigin, String placeholder) {
		String originalPlaceholder;
		if (propertyOrigin != null) {
			if (!skipRollbackOfOriginator) {
				// replaceFirst reads its first argument as a regex, so the dot after the origin
				// matches any character. For example, origin "bio" turns "${bio.http.port}" into
				// "${http.port}".
				originalPlaceholder = placeholder.replaceFirst(propertyOrigin + ".", "");
			} else {
				originalPlaceholder = placeholder;
			}
		} else if (!skipRollbackOfOriginator && placeholder.contains(".")) {
			// Drops the text from after "${" up to and including the first dot, e.g.
			// "${bio.http.port}" becomes "${http.port}". A placeholder without a dot stays as it
			// is.
			originalPlaceholder = placeholder.replaceFirst(placeholder.substring(2, placeholder.indexOf(".") + 1), "");
		} else {
			originalPlaceholder = placeholder;
		}
		return new Property(KEY_IMPLICIT_PROPERTY, originalPlaceholder);
	}

	public void setSkipRollbackOriginatorOnProperty(boolean skipRollbackOnProperty) {
		this.skipRollbackOfOriginator = skipRollbackOnProperty;
	}

	protected abstract Property doResolvePropertyPlaceholder(String placeholder, PropertiesSource properties,
			String propertyOrigin) throws PropertyPlaceholderResolutionFailedException;

}
