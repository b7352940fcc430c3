/*
 * Entry point that creates SSL artifacts for a template and writes them into an output directory.
 * It uses the given properties source and placeholder-origin applier, and the implementation is
 * given a BackupRestoreProcessor through its setter.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreProcessor;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.File;

public interface SslArtifactFactory {

    /**
     * Creates SSL certificates and writes them to {@code outputDirectory}
     */
    void createSslArtifacts(File outputDirectory, Template template,
            PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, PropertiesSource applyTemplateProperties)
            throws SslArtifactCreationFailedException;

    void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor);
}
