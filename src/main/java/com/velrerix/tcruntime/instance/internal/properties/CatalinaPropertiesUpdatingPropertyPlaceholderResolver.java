/*
 * Resolves each placeholder through the delegate and writes the resulting name and value into the
 * instance's conf/catalina.properties. It then returns a ${name} reference, so the caller refers
 * to that file entry instead of holding the value. Each filtered name is written once. Resolving
 * the same name again with an equal value is accepted, while a different value throws. The
 * seen-name map and the file write share one monitor, so concurrent resolutions check and write
 * one at a time.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.PropertiesConfigurationFragmentApplicator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;

final class CatalinaPropertiesUpdatingPropertyPlaceholderResolver extends CatalinaPropertiesAwarePropertyPlaceholderResolver {

	private final File catalinaProperties;

	private final Map<String, String> seenProperties = new HashMap<String, String>();

	private final Object monitor = new Object();

	public CatalinaPropertiesUpdatingPropertyPlaceholderResolver(PropertyPlaceholderResolver delegate, File instanceDir) {
		super(delegate);
		this.catalinaProperties = new File(instanceDir, "conf/catalina.properties");
	}

	@Override
	protected Property doResolvePropertyPlaceholder(String placeholder, PropertiesSource properties,
			String propertyOrigin) throws PropertyPlaceholderResolutionFailedException {
		Property property = super.doResolvePropertyPlaceholder(placeholder, properties, propertyOrigin);
		String name = filterName(property.getName());
		String value = property.getValue();
		synchronized (monitor) {
			if (seenProperties.containsKey(name)) {
				if (!seenProperties.get(name).equals(value)) {
					String message = String.format("Cannot reset property '%s' from value '%s' to value '%s'", name,
							seenProperties.get(name), value);
					throw new PropertyPlaceholderResolutionFailedException(message);
				}
			} else {
				// The name is recorded only after the write succeeds.
				Property entry = new Property(name, value);
				try {
					PropertiesConfigurationFragmentApplicator.applyPropertyToTargetFile(entry, catalinaProperties);
				} catch (ConfigurationException e) {
					throw new PropertyPlaceholderResolutionFailedException(e);
				}
				seenProperties.put(name, value);
			}
		}
		// For example, the name "http.port" yields the value "${http.port}".
		return new Property(name, String.format("${%s}", name));
	}

}
