package com.velrerix.tcruntime.instance.internal.versions;

import java.io.File;

/**
 * Creates the {@link Versions} known in a runtimes directory.
 */
public interface VersionsFactory {

    /**
     * @param root Directory containing tc Runtime versioned directories.
     * @return The versions found there.
     */
    Versions create(File root);
}
