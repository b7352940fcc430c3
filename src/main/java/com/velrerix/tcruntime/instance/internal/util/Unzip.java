package com.velrerix.tcruntime.instance.internal.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class to unzip a zip file into a target directory.
 */
public class Unzip {

    private static final String SCRIPT_EXTENSION = ".sh";
    private final String zipFileName;
    private final boolean overwrite;
    private final IndentingPrintStream printStream;

    /**
     * Constructs an instance of this class.
     * @param path the path to the zip file to extract
     * @param printStream the printStream to use
     * @param overwrite whether or not to over-write files that may already exist
     */
    public Unzip(String path, IndentingPrintStream printStream, boolean overwrite) {
        this.zipFileName = path;
        this.printStream = printStream;
        this.overwrite = overwrite;
    }

    /**
     * Unzips the zip file to the directory referenced by {@code targetDir}.
     *
     * @param targetDir the File object that represents the target directory
     * @throws DirectoryExistsException on an attempt to overwrite an existing directory
     * @throws IOException on any I/O exception
     */
    public void unzip(File targetDir) throws DirectoryExistsException, IOException {

        if (!new File(zipFileName).exists()) {
            throw new FileNotFoundException(String.format("File %s not found", zipFileName));
        }

        // The zip file is closed however the extraction ends.
        try (ZipFile zipFile = new ZipFile(zipFileName)) {
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    // The canonical path of the target directory is resolved before the entry name is
                    // appended, so ".." segments in the name are caught by the check below.
                    File dir = new File(targetDir.getCanonicalPath() + File.separator + entryName);
                    checkWithinTarget(targetDir, dir);
                    // An existing directory entry aborts the unzip unless overwrite is set. With
                    // overwrite, it and its contents are deleted and recreated, including files
                    // extracted earlier from this archive.
                    handleMkDir(dir);
                } else {
                    // Existing files are overwritten whatever the overwrite flag says.
                    String target = targetDir.getCanonicalPath() + File.separator + entryName;
                    File targetFile = new File(target);
                    checkWithinTarget(targetDir, targetFile);
                    File parentFile = targetFile.getParentFile();
                    if (parentFile.exists() && !parentFile.canWrite()) {
                        throw new IOException(parentFile.getCanonicalPath() + " is not writable");
                    }
                    // Parent directories that are not listed as entries are created implicitly and are
                    // not subject to the overwrite check.
                    if (!parentFile.exists() && !parentFile.mkdirs()) {
                        throw new IOException("Unable to create directory: " + parentFile);
                    }
                    if (!targetFile.isDirectory()) { // When a zip has an empty folder, do not attempt
                                                     // to create a file with the same name.
                        copyInputStream(zipFile.getInputStream(entry),
                                new BufferedOutputStream(new FileOutputStream(target)));
                    }

                    // A chmod failure is reported and extraction continues.
                    try {
                        fixFileMode(target);
                    } catch (SetExecutableFailedException e) {
                        printStream.println(e.getMessage());
                    }
                }
            }
        }
    }

    // Rejects entries whose paths resolve outside the target directory
    private static void checkWithinTarget(File targetDir, File file) throws IOException {
        String rootPath = targetDir.getCanonicalPath();
        // The separator is appended so that "/opt/app" does not accept "/opt/application".
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        String path = file.getCanonicalPath();
        if (!path.equals(rootPath) && !path.startsWith(prefix)) {
            throw new IOException("Entry " + file + " is outside of the target directory " + rootPath);
        }
    }

    private void handleMkDir(File directory) throws DirectoryExistsException, IOException {
        if (directory.exists()) {
            if (!overwrite) {
                throw new DirectoryExistsException("Directory " + directory.getCanonicalPath() + " already exists");
            }

            FileUtils.deepDelete(directory);
        }
        // Parent directories that are not listed as entries are created too.
        if (!directory.mkdirs()) {
            throw new IOException("Unable to create directory " + directory.getCanonicalPath());
        }
    }

    private static void copyInputStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        // read returns -1 at the end of the stream. A read of 0 just loops again. Both streams
        // are closed however the copy ends.
        try (in; out) {
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Only names ending in ".sh" are changed. They become executable for all users, not just the
     * owner.
     */
    private void fixFileMode(String target) throws SetExecutableFailedException {
        if (target.endsWith(SCRIPT_EXTENSION)) {
            File file = new File(target);
            if (!file.setExecutable(true, false)) {
                throw new SetExecutableFailedException(String.format("Unable to set %s as executable", target));
            }
        }
    }

    private static class SetExecutableFailedException extends Exception {

        private static final long serialVersionUID = -664209899160575912L;

        SetExecutableFailedException(String message) {
            super(message);
        }
    }

}
