/*
 * Builds a zip archive of diagnostic files for one instance. execute resolves the instance root
 * and collects candidate files into a sorted set: default conf and log files, then catalina.*.log
 * files, then any --include paths. It then removes --exclude matches and zips what remains.
 * Missing or unreadable files go into a second sorted set, which is reported on the console and in
 * an audit log written into the same archive. Collection finishes before zipping starts, so
 * exclusion applies to files from every source. On the normal path each indent is paired with an
 * outdent.
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.Zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupportBundleCommandExecutor implements CommandExecutor<SupportBundleContext> {

    private static final String ADDING_ADDITIONAL_FILES_MESSAGE = "Adding files specified as included.";

    private static final String ADDING_DEFAULT_FILES_MESSAGE = "Adding default files.";

    private static final String ADDING_LOG_FILES_MESSAGE = "Adding catalina log files.";

    private static final String CANT_FIND_FILE_MESSAGE = "Can't find: %s (skipping)";

    private static final String CANT_READ_FILE_MESSSAGE = "Can't read: %s (skipping)";

    private static final String CREATING_SUPPORT_BUNDLE_MESSAGE = "Creating Support Bundle Archive";

    private static final String DEFAULT_LOGS_DIRECTORY_NOT_FOUND_MESSAGE = "Default log directory, '%s', was not found. " +
            "Please use --include option to specify log files or directories.";

    private static final String DEFAULT_LOGS_DIRECTORY_NOT_READABLE_MESSAGE = "Default log directory, '%s', is not readable.";

    private static final String EXCEPTION_ON_GET_CANONICAL_PATH_MESSAGE = "An exception occurred while attempting to determine a file path for %s. " +
            "Unable to continue. %s";

    private static final String EXPECTED_CONTENTS_MESSAGE = "*** Expected Contents:";

    private static final String FAILED_FILES_DISPLAY_MESSAGE = "The following file(s) could not be included:";

    private static final String GENERATING_FILE_LIST_MESSAGE = "Generating file list";

    private static final String LOGS_DIRECTORY = "logs";

    private static final String NO_LOG_FILES_FOUND_MESSAGE = "No log files found. This may be caused by the instance having never been started.";

    private static final String REMOVING_EXCLUDE_FILES_MESSAGE = "Removing files specified as excluded.";

    private static final String ROOT_DIR_STRING = "%s%s..";

    private static final String SUPPORT_BUNDLE_NAME_STRING = "%s-%s.zip";

    private static final String SUPPORT_BUNDLE_SAVED_AS_MESSAGE = "Support bundle saved as %s.";

    private static final String UNABLE_TO_CLOSE_ARCHIVE_MESSAGE = "Unable to close archive. Reason: %s";

    private static final String ZIPPING_FILE_MESSAGE = "Zipping file: %s";

    private static final String WARNING_HEADER = "*** WARNING";

    private static final String WARNING_FOOTER = "***********";

    private static final String AUDIT_LOG = "support-bundle-audit.log";

    /**
     * The pattern is matched against the lower-cased file name, so CATALINA.X.LOG and
     * catalina.x.log both match. catalina.out does not, because the name must end in .log.
     */
    private static final Pattern CATALINA_LOG_PATTERN = Pattern.compile("catalina\\.(.*)\\.log");

    /**
     * These paths are relative to the instance root. Each one is walked by generateFileSet, so a
     * missing entry goes into the failed set rather than stopping the run.
     */
    private static final String[] DEFAULT_INCLUDE_FILES = {
        "conf/catalina.properties",
        "conf/context.xml",
        "conf/logging.properties",
        "conf/server.xml",
        "conf/web.xml",
        "logs/catalina.out",
        "logs/tcruntime-instance.log",
        "logs/threaddump.log"
    };

    private static final String ZIP_EXTENSION = ".zip";

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    private final IndentingPrintStream out;

    SupportBundleCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    public File execute(SupportBundleContext context) throws CommandExecutionFailedException {
        // Resolved the same way as in StopCommandExecutor: the context's directory if one was
        // given, otherwise the default.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        String instanceName = context.getInstanceName();
        File instanceRoot = instances.getInstanceRoot(instanceName);

        // Need to use a TreeSet to keep things in alphabetical order
        Set<File> fileSet = new TreeSet<File>();
        // Holds paths that were missing or unreadable. This set is never zipped; it is only listed
        // in the warning and in the audit log.
        Set<File> failedFileSet = new TreeSet<File>();
        // The name is the instance name, a dash, a 14-digit local timestamp and .zip, for example
        // inst1-yyyyMMddHHmmss.zip. Because this is a relative File, the bundle lands in the
        // working directory, not in the instance directory.
        File supportBundle = new File(String.format(SUPPORT_BUNDLE_NAME_STRING, instanceName, getCurrentTimeStampForZip()));
        Zip zipArchive;
        try {
            zipArchive = new Zip(supportBundle);
        } catch (FileNotFoundException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        try {
            // With an instance root of /srv/inst1, the string becomes /srv/inst1/.., which
            // canonicalizes to /srv, the instance's parent directory; that is what Zip receives as
            // its root.
            String rootDir = new File(String.format(ROOT_DIR_STRING, instanceRoot, File.separator)).getCanonicalPath();
            zipArchive.setRootDir(rootDir);
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // The bundle name without .zip, for example inst1-<stamp>, becomes the archive's base
        // directory.
        zipArchive.setArchiveBaseDir(removeZipExtension(supportBundle.getName()));

        try {
            out.println(GENERATING_FILE_LIST_MESSAGE);
            out.indent();

            out.println(ADDING_DEFAULT_FILES_MESSAGE);
            out.indent();
            addDefaultFiles(fileSet, failedFileSet, instanceRoot);
            out.outdent();

            out.println(ADDING_LOG_FILES_MESSAGE);
            out.indent();
            addLogFiles(fileSet, failedFileSet, instanceRoot);
            out.outdent();

            if (context.hasIncludeFiles()) {
                out.println(ADDING_ADDITIONAL_FILES_MESSAGE);
                out.indent();
                addFiles(fileSet, failedFileSet, context.getIncludeFiles());
                out.outdent();
            }

            // Exclusion runs after all three sources have been added, so an excluded path is
            // dropped even when it is a default file. failedFileSet is not touched.
            if (context.hasExcludeFiles()) {
                out.println(REMOVING_EXCLUDE_FILES_MESSAGE);
                out.indent();
                removeExcludedFiles(fileSet, context.getExcludeFiles());
                out.outdent();
            }
            out.outdent();
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        out.println(CREATING_SUPPORT_BUNDLE_MESSAGE);
        out.indent();
        // Iteration follows TreeSet order, so files are zipped sorted by path. A path that cannot
        // be canonicalized here aborts the whole command, unlike in the warning loop below.
        for (File file : fileSet) {
            try {
                out.println(String.format(ZIPPING_FILE_MESSAGE, file.getCanonicalPath()));
            } catch (IOException e) {
                throw new CommandExecutionFailedException(
                    String.format(EXCEPTION_ON_GET_CANONICAL_PATH_MESSAGE, file.getName(), e.getMessage()));
            }
            try {
                zipArchive.add(file);
            } catch (IOException e) {
                throw new CommandExecutionFailedException(e.getMessage());
            }
        }
        out.outdent();
        int failedFilesCount = failedFileSet.size();
        if (failedFilesCount > 0) {
            out.println(WARNING_HEADER);
            out.println(FAILED_FILES_DISPLAY_MESSAGE);
            out.indent();
            for (File file : failedFileSet) {
                try {
                    out.println(file.getCanonicalPath());
                } catch (IOException e) {
                    // Here a canonicalization failure only prints a message, and the listing
                    // continues.
                    out.println(
                        String.format(EXCEPTION_ON_GET_CANONICAL_PATH_MESSAGE, file.getName(), e.getMessage()));
                }
            }
            out.outdent();
            out.println(WARNING_FOOTER);
        }
        try {
            // The audit log is written after all files and after the warning, so it records the
            // final contents. A failure here only prints a warning, and the bundle is still closed
            // and reported.
            zipArchive.write(AUDIT_LOG, generateAuditLogStream(fileSet, failedFileSet));
        } catch (IOException e) {
            out.println(WARNING_HEADER);
            out.println("Couldn't write audit log to archive.");
            out.println(WARNING_FOOTER);
        }
        try {
            zipArchive.close();
        } catch (IOException e) {
            throw new CommandExecutionFailedException(String.format(UNABLE_TO_CLOSE_ARCHIVE_MESSAGE, e.getMessage()));
        }
        try {
            out.println(String.format(SUPPORT_BUNDLE_SAVED_AS_MESSAGE, supportBundle.getCanonicalPath()));
        } catch (IOException e) {
            throw new CommandExecutionFailedException(
                String.format(EXCEPTION_ON_GET_CANONICAL_PATH_MESSAGE, supportBundle.getName(), e.getMessage()));
        }
        try {
            zipArchive.close();
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // The instance root, not the bundle path, is returned, matching what StopCommandExecutor
        // returns.
        return instanceRoot;
    }

    /**
     * Renders the audit text into memory as UTF-8. It writes a header and each zipped file's
     * canonical path, then, if any file failed, the warning header and the failed paths. A
     * canonicalization IOException propagates to execute, which turns it into a console warning.
     */
    private InputStream generateAuditLogStream(Set<File> fileSet, Set<File> failedFileSet) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(byteArrayOutputStream, true, "UTF-8");
        out.println(EXPECTED_CONTENTS_MESSAGE);
        for (File f : fileSet) {
            out.println(f.getCanonicalPath());
        }
        if (failedFileSet.size() > 0) {
            out.println(WARNING_HEADER);
            out.println(FAILED_FILES_DISPLAY_MESSAGE);
            for (File f : failedFileSet) {
                out.println(f.getCanonicalPath());
            }
        }
        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }

    /**
     * Strips one trailing .zip, so inst1-<stamp>.zip becomes inst1-<stamp>; a name without that
     * suffix is returned unchanged.
     */
    private String removeZipExtension(String name) {
        if (name.endsWith(ZIP_EXTENSION)) {
            return name.substring(0, name.length() - ZIP_EXTENSION.length());
        }
        return name;
    }

    /**
     * Adds the catalina.*.log entries listed directly inside instanceRoot/logs. If the logs
     * directory is missing or unreadable, a message is printed and nothing is added, not even to
     * failedFileSet.
     */
    private void addLogFiles(final Set<File> fileSet, final Set<File> failedFileSet, File instanceRoot) throws IOException {
        File logsDirectory = new File(instanceRoot, LOGS_DIRECTORY);
        if (!logsDirectory.isDirectory()) {
            out.println(String.format(DEFAULT_LOGS_DIRECTORY_NOT_FOUND_MESSAGE, logsDirectory.getCanonicalPath()));
            return;
        }
        if (!logsDirectory.canRead()) {
            out.println(String.format(DEFAULT_LOGS_DIRECTORY_NOT_READABLE_MESSAGE, logsDirectory.getCanonicalPath()));
            return;
        }
        File[] catalinaLogFiles = logsDirectory.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                Matcher matcher = CATALINA_LOG_PATTERN.matcher(name.toLowerCase());
                return matcher.matches();
            }
        });
        // listFiles returns null when the directory cannot be listed, and that case is reported
        // the same way as finding no match.
        if (catalinaLogFiles == null || catalinaLogFiles.length == 0) {
            out.println(NO_LOG_FILES_FOUND_MESSAGE);
        } else {
            for (File node : catalinaLogFiles) {
                if (!node.exists()) {
                    failedFileSet.add(node);
                    out.println(String.format(CANT_FIND_FILE_MESSAGE, node.getCanonicalPath()));
                } else if (!node.canRead()) {
                    failedFileSet.add(node);
                    out.println(String.format(CANT_READ_FILE_MESSSAGE, node.getCanonicalPath()));
                } else {
                    // As in generateFileSet, only readable files are zipped.
                    fileSet.add(node);
                }
            }
        }
    }

    /**
     * Recursively adds readable regular files. Problem nodes are recorded in failedFileSet
     * instead. Directories are walked but never added themselves.
     */
    private void generateFileSet(Set<File> fileSet, Set<File> failedFileSet, File node) throws IOException {
        // Recording a problem does not end the method; the file and directory checks below still
        // run for the same node.
        if (!node.exists()) {
            failedFileSet.add(node);
            out.println(String.format(CANT_FIND_FILE_MESSAGE, node.getCanonicalPath()));
        } else if (!node.canRead()) {
            failedFileSet.add(node);
            out.println(String.format(CANT_READ_FILE_MESSSAGE, node.getCanonicalPath()));
        }
        // The canonical-path check catches duplicates that the TreeSet misses, because File
        // ordering compares path strings. For example, an --include that reaches the instance's
        // conf/server.xml through a relative path or a symlink resolves to the same canonical path
        // as the default entry and is skipped.
        if (node.isFile() && node.canRead() && !containsCanonicalFile(fileSet, node)) {
            fileSet.add(node);
        }
        if (node.isDirectory()) {
            // Each child is walked recursively, so a directory contributes every readable file
            // beneath it. If list() returns null, as when the directory cannot be listed, the walk
            // stops at that node.
            String[] subNode = node.list();
            if (subNode != null) {
                for (String filename : subNode) {
                    generateFileSet(fileSet, failedFileSet, new File(node, filename));
                }
            }
        }
    }

    /**
     * A linear scan that canonicalizes every set member on each call, so the cost grows with the
     * size of the set. An IOException from any member propagates.
     */
    private boolean containsCanonicalFile(Set<File> fileSet, File node) throws IOException {
        String name = node.getCanonicalPath();
        for (File file : fileSet) {
            if (file.getCanonicalPath().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void addDefaultFiles(Set<File> fileSet, Set<File> failedFileSet, File rootDir) throws IOException {
        for (String file : DEFAULT_INCLUDE_FILES) {
            generateFileSet(fileSet, failedFileSet, new File(rootDir, file));
        }
    }

    /**
     * Include paths are used as given, so relative ones resolve against the working directory, not
     * the instance root.
     */
    private void addFiles(Set<File> fileSet, Set<File> failedFileSet, List<String> includeFiles) throws IOException {
        for (String file : includeFiles) {
            File node = new File(file);
            generateFileSet(fileSet, failedFileSet, node);
        }
    }

    /**
     * Matches are collected first and removed after both loops, because removing from fileSet
     * while iterating over it would throw ConcurrentModificationException. A directory exclude
     * removes every file under it; any other path, whether it exists or not, must equal a file's
     * canonical path exactly.
     */
    private void removeExcludedFiles(Set<File> fileSet, List<String> excludeFiles) {
        List<File> filesToBeRemoved = new ArrayList<File>();
        for (String excludedFile : excludeFiles) {
            File fileToExclude = new File(excludedFile);
            for (File file : fileSet) {
                try {
                    if (fileToExclude.isDirectory()) {
                        // The separator is appended, so excluding "/a/logs" does not remove
                        // "/a/logs2/x".
                        if (file.getCanonicalPath().startsWith(fileToExclude.getCanonicalPath() + File.separator)) {
                            filesToBeRemoved.add(file);
                        }
                    } else {
                        if (file.getCanonicalPath().equals(fileToExclude.getCanonicalPath())) {
                            filesToBeRemoved.add(file);
                        }
                    }
                } catch (IOException ignore) {
                }
            }
        }
        fileSet.removeAll(filesToBeRemoved);
    }

    /**
     * Formats the current local time as 14 digits, year through second, so two bundles for the
     * same instance made within the same second get the same name.
     */
    private String getCurrentTimeStampForZip() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return dateFormat.format(date);
    }

}
