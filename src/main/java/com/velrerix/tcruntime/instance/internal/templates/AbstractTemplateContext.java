/*
 * Holds the inputs shared by template-based commands, on top of the instance name and directory:
 * an interactive flag, properties files, inline properties, template names and a templates
 * directory. One constructor takes a list of properties files, the other a single file, which it
 * wraps in a one-element list. The collection has* methods return false for null and for empty,
 * and hasTemplatesDirectory checks only for null.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AbstractTemplateContext extends AbstractInstanceContext {

    private final boolean interactive;

    private final List<File> propertiesFiles;

    private final Properties properties;

    private final List<String> templates;

    private final File templatesDirectory;

    public AbstractTemplateContext(String instanceName, File instanceDirectory, boolean interactive,
            List<File> propertiesFiles, Properties properties, List<String> templates,
            File templatesDirectory) {

        super(instanceName, instanceDirectory);
        this.interactive = interactive;
        this.propertiesFiles = propertiesFiles;
        this.properties = properties;
        this.templates = templates;
        this.templatesDirectory = templatesDirectory;
    }

    /**
     * The single file is wrapped even when null, giving a one-element list that holds null, for
     * which hasPropertiesFiles returns true.
     */
    public AbstractTemplateContext(String instanceName, File instanceDirectory, boolean interactive,
            File propertiesFile, Properties properties, List<String> templates, File templatesDirectory) {

        super(instanceName, instanceDirectory);
        List<File> tmpPropertiesFiles = new ArrayList<File>();
        tmpPropertiesFiles.add(propertiesFile);
        this.interactive = interactive;
        this.propertiesFiles = tmpPropertiesFiles;
        this.properties = properties;
        this.templates = templates;
        this.templatesDirectory = templatesDirectory;
    }

    public boolean getInteractive() {
        return interactive;
    }

    public Properties getProperties() {
        return properties;
    }

    public boolean hasProperties() {
        return (properties != null) && !properties.isEmpty();
    }

    public List<File> getPropertiesFiles() {
        return propertiesFiles;
    }

    public boolean hasPropertiesFiles() {
        return (propertiesFiles != null) && !propertiesFiles.isEmpty();
    }

    public List<String> getTemplates() {
        return templates;
    }

    public boolean hasTemplates() {
        return (templates != null) && !templates.isEmpty();
    }

    public File getTemplatesDirectory() {
        return templatesDirectory;
    }

    public boolean hasTemplatesDirectory() {
        return templatesDirectory != null;
    }
}
