/*
 * Creates property sources over extra Properties lists. The plain form needs only those lists. The
 * interactive form also takes templates by origin and may throw UnsupportedEncodingException.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface PropertiesSourceFactory {

	PropertiesSource createPropertiesSource(List<Properties> additionalProperties);

	PropertiesSource createInteractivePropertiesSource(List<Properties> additionalProperties,
			Map<String, Template> origins) throws UnsupportedEncodingException;

}
