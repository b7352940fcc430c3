package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Interface to be implemented by classes that want to be notified
 * when files are found in a {@code FileSystemScanner}.
 *
 * @see FileSystemScanner
 * @see FileUtils
 */
 public interface FileHandler {

    /**
     * Invoked when a {@code FileSystemScanner} encounters a file.
     *
     * @param file the file found
     */
    void handleFile(File file);

}
