/*
 * Writes an instance's environment: it gathers the default properties plus each template's
 * properties with placeholders resolved, builds an Environment from them and the VM properties,
 * then has an architecture-specific writer write it under the output directory. When a backup
 * processor has been set, the files the writer will modify are backed up before writing. Every
 * checked failure along the way is rethrown as EnvironmentApplicationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.environment.Environment;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicationFailedException;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentPropertiesPlaceholderHandler;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentWriter;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentWriterFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class ApplyTemplateEnvironmentApplicator implements EnvironmentApplicator {
    
    private final EnvironmentWriterFactory environmentWriterFactory;
    private final EnvironmentFactory environmentFactory;
    private final EnvironmentPropertiesPlaceholderHandler propertiesPlaceholderHandler;
    /**
     * Not final and null by default; it is attached after construction through
     * setBackupRestoreProcessor.
     */
    private BackupRestoreProcessor backupRestoreProcessor;

    public ApplyTemplateEnvironmentApplicator(EnvironmentWriterFactory environmentWriterFactory, EnvironmentFactory environmentFactory, EnvironmentPropertiesPlaceholderHandler propertiesPlaceholderHandler) {
        this.environmentWriterFactory = environmentWriterFactory;
        this.environmentFactory = environmentFactory;
        this.propertiesPlaceholderHandler = propertiesPlaceholderHandler;
    }
    
    @Override
    public void applyEnvironment(File outputDir, VmProperties vmProperties, List<Template> templatesToApply, Properties defaultProperties, Properties userProvidedProperties, Properties templateNamesForProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean interactive) throws EnvironmentApplicationFailedException {
            try {
                // The list starts with the defaults and then gets one entry per template, in
                // templatesToApply order; two templates give three Properties objects.
                List<Properties> environmentProperties = new ArrayList<Properties>();
                environmentProperties.add(defaultProperties);
                for (Template template : templatesToApply) {
                    // Each template's placeholders are resolved from the defaults, the
                    // user-provided values and the template-name mapping, with interactive
                    // controlling whether the handler may prompt.
                    Properties placeholdersResolvedAndReplaced = propertiesPlaceholderHandler.resolveAndReplacePropertiesPlaceholders(template, defaultProperties, userProvidedProperties, templateNamesForProperties, propertyPlaceholderOriginApplier, interactive);
                    environmentProperties.add(placeholdersResolvedAndReplaced);
                }
                Environment environment = environmentFactory.createEnvironment(vmProperties, environmentProperties);
                // The writer is chosen for the output directory and the architecture reported by
                // the VM properties.
                EnvironmentWriter environmentWriter = environmentWriterFactory.createEnvironmentWriter(outputDir, vmProperties.getArch());
                // Backing up happens before writeEnvironment so that the paths the writer reports
                // as modified are saved while still unchanged; without a processor no backup is
                // taken.
                if (backupRestoreProcessor != null) {
                    backupRestoreProcessor.backupFiles(environmentWriter.getModifiedFilePaths());
                }
                environmentWriter.writeEnvironment(environment);
            } catch (IOException e) { throw new EnvironmentApplicationFailedException(e); }
            catch (PropertyPlaceholderResolutionFailedException e) { throw new EnvironmentApplicationFailedException(e); }
            catch (BackupRestoreFailedException e) { throw new EnvironmentApplicationFailedException(e); }
            catch (MismatchedQuotesException e) { throw new EnvironmentApplicationFailedException(e); }
    }

    @Override
    public void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor) {
        // Replaces any processor set earlier; passing null turns backups off again.
        this.backupRestoreProcessor = backupRestoreProcessor;
    }

}
