/*
 * Reads an instance's environment back from its shell setenv script by handing the shared
 * retriever an empty line prefix.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.environment.Environment;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;

import java.util.List;
import java.util.Properties;

/**
 * Reads an instance's environment back from its bin/setenv.sh.
 */
public final class ShRetrieverEnvironmentFactory extends AbstractRetrieverEnvironmentFactory {

    @Override
    public Environment createEnvironment(VmProperties vmProperties, List<Properties> properties) {
        // The prefix is empty, where the batch variant passes "set ", so no leading word is
        // expected before each assignment.
        return createEnvironment(vmProperties, properties, "");
    }
}
