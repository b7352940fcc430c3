/*
 * Declares how an environment is applied to an instance directory, using VM properties, templates,
 * three property sets, an origin applier and a flag for tracing origins. Any failure surfaces as
 * EnvironmentApplicationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreProcessor;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;

import java.io.File;
import java.util.List;
import java.util.Properties;

public interface EnvironmentApplicator {
    void applyEnvironment(File instanceDirectory, VmProperties vmProperties, List<Template> templates,
        Properties tcServerProperties, Properties propertiesFile, Properties instanceProperties,
        PropertyPlaceholderOriginApplier originApplier, boolean traceOrigins) throws EnvironmentApplicationFailedException;

    /**
     * Supplies the BackupRestoreProcessor that an implementation works with.
     */
    public void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor);

}
