/*
 * Declares one step: given a template, three property sets, an origin applier and a trace flag,
 * return Properties with their placeholders resolved. It may fail with IOException or
 * PropertyPlaceholderResolutionFailedException.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.IOException;
import java.util.Properties;

public interface EnvironmentPropertiesPlaceholderHandler {

    Properties resolveAndReplacePropertiesPlaceholders(Template template, Properties tcServerProperties,
        Properties propertiesFile, Properties instanceProperties, PropertyPlaceholderOriginApplier originApplier,
        boolean traceOrigins) throws IOException, PropertyPlaceholderResolutionFailedException;
}
