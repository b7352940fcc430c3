/*
 * Concrete create context for settings read from the command line; it adds no state or behaviour
 * and forwards every constructor argument, in the same order, to the abstract create context.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;
import java.util.List;
import java.util.Properties;

final class CommandLineCreateContext extends AbstractCreateContext {

    CommandLineCreateContext(String instanceName, boolean force, File instanceDirectory, boolean interactive, File javaHome, String layout, List<File> propertiesFiles, Properties properties,
        List<String> templates, Version version, File runtimesDirectory, File templatesDirectory) throws UsageException {
        super(instanceName, force, instanceDirectory, interactive, javaHome, layout, propertiesFiles, properties, templates, version, runtimesDirectory, templatesDirectory);
    }
}
