/*
 * Sets Unix permission modes across a file tree by running a separate chmod process for each
 * entry, visiting a directory before its children. The mode comes from three strings fixed at
 * construction: one for directories, one for files whose name matches a regex, and one for other
 * files.
 */
package com.velrerix.tcruntime.instance.internal.util;

import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Runs the chmod command to change permissions of each file/directory
 * recursively, starting at the specified directory.
 */
final class ChmodFilePermissionsChanger implements FilePermissionsChanger {

    private final String directoryPermissions;
    private final String filePermissions;
    private final String executableFilePermissions;
    /**
     * Tested with String.matches on the bare name, so the regex must match the whole name.
     */
    private final String executableFilePattern;

    ChmodFilePermissionsChanger(String directoryPermissions, String filePermissions, String executableFilePermissions,
        String executableFilePattern) {
        this.directoryPermissions = directoryPermissions;
        this.filePermissions = filePermissions;
        this.executableFilePermissions = executableFilePermissions;
        this.executableFilePattern = executableFilePattern;
    }

    @Override
    public void setPermissions(File root) {
        boolean isDirectory = root.isDirectory();
        final String permissions;
        // Directories take the directory mode even if their name matches the pattern.
        if (isDirectory) {
            permissions = directoryPermissions;
        } else if (root.getName().matches(executableFilePattern)) {
            permissions = executableFilePermissions;
        } else {
            permissions = filePermissions;
        }
        LineCollectingOutputWriter standardOutWriter = new LineCollectingOutputWriter();
        LineCollectingOutputWriter standardErrorWriter = new LineCollectingOutputWriter();
        try {
            new StandardProcessRunner(standardOutWriter, standardErrorWriter).run(new String[] {"chmod", permissions,
                root.getAbsolutePath()});
        } catch (IOException e) {
            // Runner exceptions are not rethrown: captured output is echoed and the walk continues
            // to the children.
            write(standardOutWriter.getLines(), standardErrorWriter.getLines());
        } catch (InterruptedException e) {
            write(standardOutWriter.getLines(), standardErrorWriter.getLines());
        }

        // The directory is listed after its own chmod, so the new mode is in effect; listFiles
        // returns null for plain files and unreadable directories, stopping recursion there.
        File[] files = root.listFiles();
        if (isDirectory && files != null) {
            for (File file : files) {
                setPermissions(file);
            }
        }
    }

    /**
     * Echoes stdout lines, then stderr lines.
     */
    private void write(List<String> standardOut, List<String> standardError) {
        for (String line : standardOut) {
            System.out.println(line);
        }
        for (String line : standardError) {
            System.err.println(line);
        }
    }

}
