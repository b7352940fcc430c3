/*
 * Holds the settings gathered for creating an instance, on top of the template context: JVM home,
 * layout, runtime version, the force flag, and optional runtime and template directories. Each
 * optional setting has a has* method that is true exactly when the stored value is non-null, so
 * callers can pick a default without testing for null themselves.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.templates.AbstractTemplateContext;
import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Package-private, with a package-private constructor, so only subclasses in this package can be
 * built.
 */
abstract class AbstractCreateContext extends AbstractTemplateContext {

    private final File javaHome;

    private final File runtimesDirectory;

    private final File templatesDirectory;

    private final Version version;

    private final String layout;

    private final boolean force;

    AbstractCreateContext(String instanceName, boolean force, File instanceDirectory, boolean interactive, File javaHome, String layout, List<File> propertiesFiles,
        Properties properties, List<String> templates, Version version, File runtimesDirectory, File templatesDirectory) {
        super(instanceName, instanceDirectory, interactive, propertiesFiles, properties, templates, templatesDirectory);

        this.force = force;
        this.javaHome = javaHome;
        this.layout = layout;
        this.version = version;
        this.runtimesDirectory = runtimesDirectory;
        // The templates directory goes to the superclass and is also kept here; the override below
        // returns this copy.
        this.templatesDirectory = templatesDirectory;
    }

    public boolean getForce() {
        return this.force;
    }

    public File getJavaHome() {
        return this.javaHome;
    }

    /**
     * javaHome may be null; the executor passes whatever is stored straight to the VM properties
     * factory.
     */
    public boolean hasJavaHome() {
        return (this.javaHome != null);
    }

    public String getLayout() {
        return this.layout;
    }

    public boolean hasLayout() {
        return (this.layout != null);
    }

    public Version getVersion() {
        return this.version;
    }

    public boolean hasVersion() {
        return (this.version != null);
    }

    public File getRuntimesDirectory() {
        return this.runtimesDirectory;
    }

    public boolean hasRuntimesDirectory() {
        return (this.runtimesDirectory != null);
    }

    @Override
    public File getTemplatesDirectory() {
        return this.templatesDirectory;
    }

    @Override
    public boolean hasTemplatesDirectory() {
        return (this.templatesDirectory != null);
    }
    
    
}
