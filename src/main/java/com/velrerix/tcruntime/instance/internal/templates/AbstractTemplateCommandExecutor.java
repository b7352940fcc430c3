/*
 * Base for command executors that build instance output from templates, supplying shared steps
 * that subclasses call from execute. Default properties come in two forms: platform-specific
 * catalina.base and catalina.home references for the environment step, and self-referencing
 * placeholders for the template step. User properties are merged from property files and explicit
 * properties, and template-name keys are derived from the chosen templates. The environment and
 * template applicators each receive a placeholder-origin applier built from the default
 * properties. Their failures become CommandExecutionFailedException, keeping only the message. The
 * templates catalogue is loaded once, at construction.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicationFailedException;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AbstractTemplateCommandExecutor<T extends AbstractTemplateContext> implements
        CommandExecutor<T> {

    /**
     * Name of a template looked up in the catalogue and passed to the applicator alongside the
     * chosen templates on every applyTemplates call.
     */
    private static final String DEFAULT_CONNECTOR_TEMPLATE = "nio";

    /**
     * Marker cut from template names in getTemplateNameProperties; everything from its first
     * occurrence onward is dropped.
     */
    private static final String TOMCAT_VERSION_HINT = "-tomcat-";

    protected final TemplateApplicator templateApplicator;

    protected final Templates templates;

    protected final EnvironmentApplicator environmentApplicator;

    protected final FilePermissionsChanger filePermissionsChanger;

    protected final PropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory;

    public AbstractTemplateCommandExecutor(TemplatesFactory templatesFactory,
            TemplateApplicator templateApplicator, EnvironmentApplicator environmentApplicator,
            PropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory,
            FilePermissionsChanger filPermissionsChanger) {

        // Created here, so the templates directory must be resolvable when the executor is
        // constructed.
        this.templates = templatesFactory.create(DirectoryUtils.getTemplatesDirectory());
        this.templateApplicator = templateApplicator;
        this.environmentApplicator = environmentApplicator;
        this.propertyPlaceholderOriginApplierFactory = propertyPlaceholderOriginApplierFactory;
        this.filePermissionsChanger = filPermissionsChanger;
    }

    protected void applyEnvironment(File outputDir, List<Template> templatesToApply,
            Properties defaultProperties, Properties userProvidedProperties, VmProperties vmProperties,
            Properties templateNamesForProperties, boolean interactive)
            throws CommandExecutionFailedException {

        try {
            // The origin applier is built from defaultProperties alone, not from the user-provided
            // properties.
            environmentApplicator.applyEnvironment(outputDir, vmProperties, templatesToApply,
                defaultProperties, userProvidedProperties, templateNamesForProperties,
                propertyPlaceholderOriginApplierFactory.createPropertyPlaceholderOriginApplier(defaultProperties),
                interactive);
        } catch (EnvironmentApplicationFailedException eafe) {
            throw new CommandExecutionFailedException(eafe.getMessage());
        }
    }

    protected void applyTemplates(File outputDir, List<Template> templatesToApply,
            Properties defaultProperties, List<Properties> propertiesList, boolean interactive)
            throws CommandExecutionFailedException {
        List<Properties> fullPropertiesList = new ArrayList<Properties>();
        // Defaults go first, followed by the caller's property sets in their given order.
        fullPropertiesList.add(defaultProperties);
        fullPropertiesList.addAll(propertiesList);

        try {
            templateApplicator.applyTemplates(templatesToApply,
                templates.getTemplate(DEFAULT_CONNECTOR_TEMPLATE), outputDir, fullPropertiesList,
                propertyPlaceholderOriginApplierFactory.createPropertyPlaceholderOriginApplier(defaultProperties),
                interactive);
        } catch (TemplateApplicationFailedException tafe) {
            throw new CommandExecutionFailedException(tafe.getMessage());
        } catch (UnsupportedEncodingException e) {
            // Encoding errors are reported like any other template failure, with only the message
            // kept.
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }

    /**
     * Later sources win: each properties file in list order, then the context's explicit
     * properties. For example, a=1 in a file and a=2 given explicitly gives a=2. The explicit
     * properties are merged without a null check, so getProperties must not return null here.
     */
    protected final Properties getUserProvidedProperties(T context)
            throws CommandExecutionFailedException {
        try {
            Properties properties = new Properties();
            if (context.hasPropertiesFiles()) {
                for (File propertiesFile : context.getPropertiesFiles()) {
                    properties.putAll(PropertiesUtils.loadProperties(propertiesFile));
                }
            }
            properties.putAll(context.getProperties());
            return properties;
        } catch (IOException ioe) {
            throw new CommandExecutionFailedException(ioe.getMessage());
        }
    }

    protected final Properties getDefaultEnvironmentProperties(VmProperties vmProperties) {
        Properties properties = PropertiesUtils.getDefaultProperties(vmProperties.getArch(),
            vmProperties.getName());
        // Environment files get references resolved at run time, %VAR% on Windows and $VAR
        // elsewhere; these override whatever getDefaultProperties put under those keys.
        if (OsFamily.current() == OsFamily.WINDOWS) {
            properties.put("catalina.base", "%CATALINA_BASE%");
            properties.put("catalina.home", "%CATALINA_HOME%");
        } else {
            properties.put("catalina.base", "$CATALINA_BASE");
            properties.put("catalina.home", "$CATALINA_HOME");
        }

        return properties;
    }

    protected final Properties getDefaultTemplateProperties(VmProperties vmProperties) {
        Properties properties = PropertiesUtils.getDefaultProperties(vmProperties.getArch(),
            vmProperties.getName());

        // Template properties instead map both keys to their own ${...} placeholder form rather
        // than to a concrete value.
        properties.put("catalina.base", "${catalina.base}");
        properties.put("catalina.home", "${catalina.home}");
        return properties;
    }

    protected final Properties getTemplateNameProperties(List<Template> templatesToApply) {
        Properties templateNameProperties = new Properties();
        for (Template template : templatesToApply) {
            String templateNameForProperties = template.getNameForProperties();
            // Example: the name "base-tomcat-x" becomes "base", giving the key
            // "base.template.name" with the value "base". Names without the marker are used whole.
            // If two templates reduce to the same prefix, the later entry overwrites the earlier
            // one.
            if (templateNameForProperties.contains(TOMCAT_VERSION_HINT)) {
                int index = templateNameForProperties.indexOf(TOMCAT_VERSION_HINT);
                templateNameForProperties = templateNameForProperties.substring(0, index);
            }
            templateNameProperties.put(String.format("%s.template.name", templateNameForProperties),
                templateNameForProperties);
        }
        return templateNameProperties;
    }

    /**
     * Applies permissions to the whole output directory through the injected changer; when to call
     * it is left to subclasses.
     */
    protected void changeFilePermissions(File outputDir) {
        filePermissionsChanger.setPermissions(outputDir);
    }

    public abstract File execute(T context) throws CommandExecutionFailedException;

}
