package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreProcessor;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

/**
 * Applies templates to an instance directory.
 */
public interface TemplateApplicator {

    /**
     * Applies the templates in order, then the default connector template if the instance has no
     * connector yet; that template is then added to {@code templatesToApply}.
     */
    void applyTemplates(List<Template> templatesToApply, Template defaultConnectorTemplate, File instanceDir,
            List<Properties> properties, PropertyPlaceholderOriginApplier placeholderOriginApplier, boolean interactive)
            throws TemplateApplicationFailedException, UnsupportedEncodingException;

    void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor);

    void setIgnoreMissingPropertyPlaceholders(boolean ignoreMissingPropertyPlaceholders);
}
