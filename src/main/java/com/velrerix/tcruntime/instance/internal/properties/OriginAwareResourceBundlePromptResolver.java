/*
 * Looks up prompt text in resource bundles kept per template. At construction, each template's
 * bundle for the locale is stored under the template's key, and templates without a bundle are
 * skipped. A prompt key is split at its first dot: the part before picks the bundle, and the part
 * after is the bundle key. For example, "bio.http.port" reads "http.port" from the "bio" bundle.
 * Null is returned when that origin has no bundle or the bundle lacks the key, so the base class
 * falls back to a generic prompt.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public final class OriginAwareResourceBundlePromptResolver extends DefaultProvidingPromptResolver {

	private final Map<String, ResourceBundle> resourceBundles;

	public OriginAwareResourceBundlePromptResolver(Map<String, Template> templates) {
		this(templates, Locale.getDefault());
	}

	OriginAwareResourceBundlePromptResolver(Map<String, Template> templates, Locale locale) {
		resourceBundles = getResourceBundles(templates, locale);
	}

	private static Map<String, ResourceBundle> getResourceBundles(Map<String, Template> templates, Locale locale) {
		Map<String, ResourceBundle> resourceBundles = new HashMap<String, ResourceBundle>();
		Set<Map.Entry<String, Template>> templateEntries = templates.entrySet();
		for (Map.Entry<String, Template> template : templateEntries) {
			ResourceBundle resourceBundle = template.getValue().getResourceBundle(locale);
			if (resourceBundle != null) {
				resourceBundles.put(template.getKey(), resourceBundle);
			}
		}
		return resourceBundles;
	}

	@Override
	protected String doResolvePrompt(String key) {
		int index = key.indexOf('.');
		String origin = key.substring(0, index);
		String prompt = null;
		ResourceBundle resourceBundle = resourceBundles.get(origin);
		if (resourceBundle != null) {
			String keyWithoutOrigin = key.substring(index + 1);
			try {
				prompt = resourceBundle.getString(keyWithoutOrigin);
			} catch (MissingResourceException mre) {
				// no prompt for this key - just return null
				prompt = null;
			}
		}
		return prompt;
	}

}
