package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Provides the ability to scan a file system starting at an arbitrary root file location.
 * Files can be processed by using a {@code FileHandler}.
 *
 * @see FileHandler
 * @see FileUtils
 */
public final class FileSystemScanner {

    private final File root;

    /**
     * Constructs an instance of this class.
     *
     * @param root the root file or directory to use
     */
    public FileSystemScanner(File root) {
        this.root = root;
    }

    /**
     * Scans the file system starting from the root file specified when this instance
     * was constructed. The {@code fileHandler} will be notified each time a file is
     * encountered. Note that the root file itself does not trigger a call to
     * {@code fileHandler}.
     *
     * @param fileHandler the object to notify when a file is encountered
     */
    public void scanFileSystem(FileHandler fileHandler) {
        doScanFileSystem(root, fileHandler);
    }
    
    /**
     * Children are handled before their parent directory, so a handler that deletes files sees
     * every directory already emptied.
     */
    private void doScanFileSystem(File file, FileHandler fileHandler) {
        if (file.isDirectory()) {
            File[] filesInDir = file.listFiles();

            // listFiles() returns null when the directory cannot be read
            if (filesInDir != null) {
                for (File fileInDir : filesInDir) {
                    doScanFileSystem(fileInDir, fileHandler);
                }
            }
        }
        
        // The check uses File.equals, which compares abstract paths, so a descendant spelled the
        // same as the root would also be skipped.
        if (!file.equals(root)) {
            fileHandler.handleFile(file);
        }
    }
   
}
