package com.velrerix.tcruntime.instance.internal.listruntime;

import java.io.File;

/**
 * What the list-runtimes command needs: the runtimes directory, if one was given.
 */
final class ListRuntimeContext {

    private final File runtimesDirectory;

    /**
     * Null when --runtimes-directory was not given.
     */
    ListRuntimeContext(File runtimesDirectory) {
        this.runtimesDirectory = runtimesDirectory;
    }

    File getRuntimesDirectory() {
        return runtimesDirectory;
    }
}
