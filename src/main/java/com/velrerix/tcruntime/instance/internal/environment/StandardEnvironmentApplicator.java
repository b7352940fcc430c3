/*
 * Builds an instance's environment from a list of templates and writes it out. The placeholders in
 * each template's properties are resolved and replaced, and the results are passed in template
 * order to the environment factory. The environment is then handed to a writer chosen from the
 * output directory and the VM architecture. An I/O failure or a placeholder resolution failure
 * surfaces as an EnvironmentApplicationFailedException that keeps the cause.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreProcessor;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class StandardEnvironmentApplicator implements EnvironmentApplicator {

    private final EnvironmentWriterFactory environmentWriterFactory;

    private final EnvironmentFactory environmentFactory;

    private final EnvironmentPropertiesPlaceholderHandler propertiesPlaceholderHandler;

    public StandardEnvironmentApplicator(EnvironmentWriterFactory environmentWriterFactory,
        EnvironmentFactory environmentFactory, EnvironmentPropertiesPlaceholderHandler propertiesPlaceholderHandler) {
        this.environmentWriterFactory = environmentWriterFactory;
        this.environmentFactory = environmentFactory;
        this.propertiesPlaceholderHandler = propertiesPlaceholderHandler;
    }

    public void applyEnvironment(File outputDir, VmProperties vmProperties, List<Template> templatesToApply,
        Properties defaultProperties, Properties userProvidedProperties, Properties templateNamesForProperties,
        PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean interactive)
        throws EnvironmentApplicationFailedException {
        try {
            // Holds one Properties per template, in the same order as templatesToApply;
            // StandardEnvironmentFactory keeps the first occurrence of a repeated value, so
            // earlier templates win.
            List<Properties> environmentProperties = new ArrayList<Properties>();

            for (Template template : templatesToApply) {
                Properties placeholdersResolvedAndReplaced = propertiesPlaceholderHandler
                    .resolveAndReplacePropertiesPlaceholders(template, defaultProperties, userProvidedProperties,
                        templateNamesForProperties, propertyPlaceholderOriginApplier, interactive);

                environmentProperties.add(placeholdersResolvedAndReplaced);
            }

            Environment environment = environmentFactory.createEnvironment(vmProperties, environmentProperties);

            // Writing starts only after every template has been resolved, so a resolution failure
            // leaves nothing written by this call.
            EnvironmentWriter environmentWriter = environmentWriterFactory.createEnvironmentWriter(outputDir,
                vmProperties.getArch());

            environmentWriter.writeEnvironment(environment);

        } catch (IOException e) {
            throw new EnvironmentApplicationFailedException(e);
        } catch (PropertyPlaceholderResolutionFailedException e) {
            throw new EnvironmentApplicationFailedException(e);
        }
    }

    public void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor) {
    }
}
