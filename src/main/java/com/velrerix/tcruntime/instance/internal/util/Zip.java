package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive. Files are stored under a base directory with their path relative to a
 * root directory; files outside the root keep their absolute path.
 */
public final class Zip {

    private final ZipOutputStream output;

    private String rootDir = "";

    private String archiveBaseDir = "";

    private boolean closed;

    /**
     * Opens the archive for writing.
     *
     * @param zipFile the archive to create
     * @throws FileNotFoundException if the archive cannot be created
     */
    public Zip(File zipFile) throws FileNotFoundException {
        this.output = new ZipOutputStream(new FileOutputStream(zipFile));
    }

    /**
     * This must be a canonical path, because it is compared with each file's canonical path.
     */
    public void setRootDir(String canonicalRootDir) {
        this.rootDir = canonicalRootDir;
    }

    public void setArchiveBaseDir(String baseDir) {
        this.archiveBaseDir = baseDir;
    }

    /**
     * Adds the file under the base directory, named by its path relative to the root directory.
     *
     * @param file the file to add
     * @throws IOException if the file cannot be read or the entry written
     */
    public void add(File file) throws IOException {
        String path = file.getCanonicalPath();
        // The root is matched with a trailing separator, so root "/a/b" does not claim "/a/bc/x".
        String prefix = rootDir.endsWith(File.separator) ? rootDir : rootDir + File.separator;
        // A file outside the root keeps its absolute path, minus any drive letter. For example,
        // "C:\x\y" becomes "\x\y".
        String entryName = path.startsWith(prefix) ? path.substring(prefix.length()) : path.replaceFirst("^[A-Za-z]:", "");
        InputStream input = new FileInputStream(file);
        try {
            // Zip entry names use '/'. Leading slashes are dropped so the name stays relative, and
            // "/x/y" becomes "x/y".
            write(entryName.replace(File.separatorChar, '/').replaceFirst("^/+", ""), input);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /**
     * Writes the content as an entry under the base directory.
     *
     * @param entryName the entry's name below the base directory
     * @param content the entry's content, which is not closed
     * @throws IOException if the entry cannot be written
     */
    public void write(String entryName, InputStream content) throws IOException {
        // When the base directory is empty, no "/" is put in front of the name.
        output.putNextEntry(new ZipEntry(archiveBaseDir.isEmpty() ? entryName : archiveBaseDir + "/" + entryName));
        IoUtils.copy(content, output);
        output.closeEntry();
    }

    /**
     * Finishes the archive. Closing it again does nothing.
     *
     * @throws IOException if the archive cannot be finished
     */
    public void close() throws IOException {
        if (!closed) {
            // The flag is set before closing, so a close that fails is not tried again.
            closed = true;
            output.close();
        }
    }
}
