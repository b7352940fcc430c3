/*
 * Chooses an EnvironmentWriter for an instance directory, given the target VM architecture.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;

import java.io.File;

public interface EnvironmentWriterFactory {
    EnvironmentWriter createEnvironmentWriter(File instanceDirectory, VmArchitecture targetVmArchitecture);
}
