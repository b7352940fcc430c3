/*
 * Builds chains of property sources from an ordered list of Properties, each list entry wrapping
 * the chain built from the entries before it in a DelegatingPropertiesSource. The interactive
 * variant starts the chain with a source that prompts over the given input and output streams,
 * then wraps the whole chain so that each lookup is logged with its value and recorded as used.
 * Both kinds of chain share the UsedProperties instance passed to the constructor.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class StandardPropertiesSourceFactory implements PropertiesSourceFactory {

    private final IndentingPrintStream out;
    private final InputStream in;
    private final UsedPropertyLogger usedPropertyLogger;
    private final UsedProperties usedProperties;
    public StandardPropertiesSourceFactory(IndentingPrintStream out, InputStream in, UsedPropertyLogger usedPropertyLogger, UsedProperties usedProperties) {
        this.out = out;
        this.in = in;
        this.usedPropertyLogger = usedPropertyLogger;
        this.usedProperties = usedProperties;
    }

    /**
     * The first entry becomes the innermost StandardPropertiesSource and is also wrapped straight
     * away by a delegating link, so it backs two links; later entries wrap outward in list order.
     * An empty list returns null.
     */
    public PropertiesSource createPropertiesSource(List<Properties> propertiesList) {
        PropertiesSource propertiesSource = null;
        for (Properties properties : propertiesList) {
            if (propertiesSource == null) {
                propertiesSource = new StandardPropertiesSource(properties);
            }
            propertiesSource = new DelegatingPropertiesSource(properties, propertiesSource, usedProperties);

        }
        return propertiesSource;
    }

    /**
     * Never returns null: with an empty list, the prompting source is wrapped only by the logging
     * source. The prompt resolver is built from the supplied templates.
     */
    public PropertiesSource createInteractivePropertiesSource(List<Properties> propertiesList, Map<String, Template> templates) throws UnsupportedEncodingException {
        PropertiesSource propertiesSource = new InteractivePropertiesSource(in, out, new OriginAwareResourceBundlePromptResolver(
                templates));
        for (Properties properties : propertiesList) {
            propertiesSource = new DelegatingPropertiesSource(properties, propertiesSource, usedProperties);
        }
        return new UsedPropertyLoggingPropertiesSource(usedPropertyLogger, propertiesSource, usedProperties);
    }

    private static final class UsedPropertyLoggingPropertiesSource implements PropertiesSource {

        private final UsedPropertyLogger usedPropertyLogger;
        private final UsedProperties usedProperties;
        private final PropertiesSource delegate;

        private UsedPropertyLoggingPropertiesSource(UsedPropertyLogger usedPropertyLogger, PropertiesSource delegate, UsedProperties usedProperties) {
            this.usedPropertyLogger = usedPropertyLogger;
            this.usedProperties = usedProperties;
            this.delegate = delegate;
        }

        /**
         * Delegates first, so the value logged is whatever the chain produced for this default.
         * Every call records the name again, even when the name was looked up before.
         */
        public String getProperty(String name, String defaultValue) {
            String value = delegate.getProperty(name, defaultValue);
            usedPropertyLogger.put(name, value);
            usedProperties.put(name);
            return value;
        }
    }

}
