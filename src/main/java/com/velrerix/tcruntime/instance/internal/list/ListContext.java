package com.velrerix.tcruntime.instance.internal.list;

import java.io.File;

/**
 * What the list command needs: the instances directory, if one was given.
 */
final class ListContext {

    /**
     * Null when no instances directory option was given.
     */
    private final File instanceDirectory;

    ListContext(File instanceDirectory) {
        this.instanceDirectory = instanceDirectory;
    }

    File getInstanceDirectory() {
        return instanceDirectory;
    }
}
