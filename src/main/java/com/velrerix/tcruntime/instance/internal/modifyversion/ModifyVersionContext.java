package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContext;
import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;

/**
 * What the modify-version command needs: the instance, the version to use and the runtimes
 * directory, if one was given.
 */
final class ModifyVersionContext extends AbstractInstanceContext {

    /**
     * Never null: the context factory rejects a missing version.
     */
    private final Version version;

    /**
     * Null when --runtimes-directory was not given.
     */
    private final File runtimesDirectory;

    ModifyVersionContext(String instanceName, File instanceDirectory, Version version, File runtimesDirectory) {
        super(instanceName, instanceDirectory);
        this.version = version;
        this.runtimesDirectory = runtimesDirectory;
    }

    Version getVersion() {
        return version;
    }

    File getRuntimesDirectory() {
        return runtimesDirectory;
    }
}
