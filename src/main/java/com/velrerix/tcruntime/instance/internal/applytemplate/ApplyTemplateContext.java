/*
 * Holds the parsed apply-template arguments; the fields common to template commands go to
 * AbstractTemplateContext, and the two apply-template flags are kept here, all fixed at
 * construction.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.templates.AbstractTemplateContext;

import java.io.File;
import java.util.List;
import java.util.Properties;

final class ApplyTemplateContext extends AbstractTemplateContext {

    /**
     * True when --override-duplicate-template was given on the command line.
     */
    private final boolean overrideDuplicateTemplates;
    /**
     * True when --ignore-missing-property-placeholders was given on the command line.
     */
    private final boolean ignoreMissingPropertyPlaceholders;

    ApplyTemplateContext(String instanceName, File instanceDirectory, boolean interactive, List<File> propertiesFiles, Properties properties, List<String> templates, boolean overrideDuplicateTemplates, boolean ignoreMissingPropertyPlaceholders, File templatesDirectory) {
        super(instanceName, instanceDirectory, interactive, propertiesFiles, properties, templates, templatesDirectory);
        this.overrideDuplicateTemplates = overrideDuplicateTemplates;
        this.ignoreMissingPropertyPlaceholders = ignoreMissingPropertyPlaceholders;
    }

    public boolean getOverrideDuplicateTemplates() {
        return overrideDuplicateTemplates;
    }

    public boolean getIgnoreMissingPropertyPlaceholders() {
        return ignoreMissingPropertyPlaceholders;
    }

}
