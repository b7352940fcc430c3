package com.velrerix.tcruntime.instance.internal.getruntime;

import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;

/**
 * What the get-runtime command needs: the version to fetch and the runtimes directory, if one was
 * given.
 */
final class GetRuntimeContext {

    private final Version version;

    /**
     * Null when no runtimes directory was given on the command line; the executor resolves it
     * through DirectoryUtils.
     */
    private final File runtimesDirectory;

    GetRuntimeContext(Version version, File runtimesDirectory) {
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
