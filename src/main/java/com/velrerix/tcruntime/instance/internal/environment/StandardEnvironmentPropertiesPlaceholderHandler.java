/*
 * Builds a fully resolved copy of a template's environment properties. It loads the template's raw
 * properties, then creates a properties source from the default, user-provided and template-name
 * property sets. When `interactive` is set, it uses the factory's interactive source, which is
 * also given the template. Each raw value is then passed through the placeholder replacer against
 * that source. The three collaborators are set once in the constructor, and the class keeps no
 * other state between calls.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class StandardEnvironmentPropertiesPlaceholderHandler implements
    EnvironmentPropertiesPlaceholderHandler {

  private final PropertiesSourceFactory propertiesSourceFactory;

  private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

  private final PropertyPlaceholderResolver propertyPlaceholderResolver;

  public StandardEnvironmentPropertiesPlaceholderHandler(PropertiesSourceFactory propertiesSourceFactory, PropertyPlaceholderReplacer propertyPlaceholderReplacer,
      PropertyPlaceholderResolver propertyPlaceholderResolver) {
    this.propertiesSourceFactory = propertiesSourceFactory;
    this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
    this.propertyPlaceholderResolver = propertyPlaceholderResolver;
  }

  /**
   * Steps run in a fixed order: load the template's properties, build the source, then replace
   * placeholders. Any failure in resolution propagates, and no partial result is returned.
   */
  public Properties resolveAndReplacePropertiesPlaceholders(Template template,
      Properties defaultProperties, Properties userProvidedProperties,
      Properties templateNamesForProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean interactive)
      throws IOException, PropertyPlaceholderResolutionFailedException {
    // The origin applier and the template's name for properties are handed to the loader together
    // with the template's raw environment properties.
    Properties properties = com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils
        .loadProperties(template.getEnvironmentProperties(),
            propertyPlaceholderOriginApplier, template.getNameForProperties());
    PropertiesSource propertiesSource = createPropertiesSource(template,
        defaultProperties, userProvidedProperties, templateNamesForProperties, interactive);
    return resolveAndReplacePropertyPlaceholders(properties, propertiesSource);
    
    

  }

  private PropertiesSource createPropertiesSource(Template template,
      Properties defaultProperties, Properties userProvidedProperties,
      Properties templateNamesForProperties, boolean interactive) throws UnsupportedEncodingException {
    // The three sets are passed to the factory in this order: defaults, user-provided, template
    // names. Any precedence among them is decided by the source the factory builds.
    List<Properties> propertiesList = Arrays.asList(defaultProperties,
        userProvidedProperties, templateNamesForProperties);
    PropertiesSource propertiesSource;
    if(interactive) {
      // The interactive source gets a map holding only this template, keyed by its name for
      // properties.
      Map<String, Template> templates = new HashMap<String, Template>();
      templates.put(template.getNameForProperties(), template);
      propertiesSource = propertiesSourceFactory
        .createInteractivePropertiesSource(propertiesList, templates);
    } else {
      propertiesSource = propertiesSourceFactory
      .createPropertiesSource(propertiesList);
    }
    return propertiesSource;
  }

  private Properties resolveAndReplacePropertyPlaceholders(
      Properties properties, PropertiesSource toResolveAgainst)
      throws PropertyPlaceholderResolutionFailedException {
      // Results go into a new Properties object, so the loaded input is left as read.
      Properties resultProperties = new Properties();
      // keySet covers only the entries stored directly in this object. Each key is cast to String,
      // so a non-String key would raise ClassCastException.
      Set<Object> keys = properties.keySet();
      for (Object key : keys) {
        // Each value is replaced on its own with the same resolver and source, so one value's
        // result does not feed into another's within this loop.
        String value = propertyPlaceholderReplacer.replacePropertyPlaceholders(properties.getProperty((String) key), propertyPlaceholderResolver, toResolveAgainst, null);
        resultProperties.setProperty((String) key, value);
      }
    return resultProperties;
  }

}
