/*
 * Base resolver that shares filterName. filterName removes every "-tomcat-" plus the second group
 * of the first TOMCAT_SPECIFIC_TEMPLATE_PATTERN match, and leaves names with no match unchanged.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Templates;

import java.util.regex.Matcher;

abstract class AbstractPropertyPlaceholderResolver implements PropertyPlaceholderResolver {

	protected static String filterName(String name) {
		String nameToUse;
		Matcher tomcatSpecificMatcher = Templates.TOMCAT_SPECIFIC_TEMPLATE_PATTERN.matcher(name);
		if (tomcatSpecificMatcher.find()) {
			nameToUse = name.replace("-tomcat-" + tomcatSpecificMatcher.group(2), "");
		} else {
			nameToUse = name;
		}
		return nameToUse;
	}

}
