package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Backs up instance files into {@code <instance>/<backup subdirectory>/<timestamp>/} before they
 * change. Each path is backed up the first time it is named, so the backup holds the file as it
 * was before the command; a path that did not exist then counts as created by the command.
 */
public final class StandardBackupRestoreProcessor implements BackupRestoreProcessor {

    private final File instanceDir;

    private final File backupDir;

    /**
     * Paths, relative to the instance directory, that have a copy under the backup directory.
     */
    private final Set<String> backedUpFiles = new HashSet<String>();

    /**
     * Paths that did not exist when first named; cleanUpFiles deletes only these.
     */
    private final Set<String> missingFiles = new HashSet<String>();

    public StandardBackupRestoreProcessor(File instanceDir, String backupSubdir, Date timestamp) {
        this.instanceDir = instanceDir;
        // The directory name has a resolution of one second, so two processors created within the
        // same second share one backup directory.
        this.backupDir = new File(new File(instanceDir, backupSubdir), new SimpleDateFormat("yyyyMMddHHmmss").format(timestamp));
    }

    @Override
    public void backupFiles(Set<String> fileNames) throws BackupRestoreFailedException {
        for (String fileName : fileNames) {
            File file = new File(instanceDir, fileName);
            // A path already seen keeps its first state, so a later call cannot overwrite the
            // pre-command copy or turn a created file into a backed-up one. Directories are never
            // copied.
            if (backedUpFiles.contains(fileName) || missingFiles.contains(fileName) || file.isDirectory()) {
                continue;
            }
            if (!file.exists()) {
                missingFiles.add(fileName);
                continue;
            }
            try {
                FileUtils.copy(file, new File(backupDir, fileName));
            } catch (IOException e) {
                throw new BackupRestoreFailedException(String.format("Unable to back up '%s'", fileName), e);
            }
            // Recorded only after the copy succeeds, so a failed copy is never restored.
            backedUpFiles.add(fileName);
        }
    }

    @Override
    public void revertToBackupFiles() throws BackupRestoreFailedException {
        // Only files that existed beforehand are restored; files the command created are removed
        // through cleanUpFiles.
        for (String fileName : backedUpFiles) {
            try {
                FileUtils.copy(new File(backupDir, fileName), new File(instanceDir, fileName));
            } catch (IOException e) {
                throw new BackupRestoreFailedException(String.format("Unable to restore '%s'", fileName), e);
            }
        }
    }

    /**
     * Deletes the named files that did not exist when they were first backed up. Directories and
     * files that were never named to be backed up are left alone.
     */
    @Override
    public void cleanUpFiles(Set<String> fileNames) throws BackupRestoreFailedException {
        for (String fileName : fileNames) {
            File file = new File(instanceDir, fileName);
            // A recorded path that is now absent or a directory is skipped; only a failed delete
            // throws.
            if (missingFiles.contains(fileName) && file.isFile() && !file.delete()) {
                throw new BackupRestoreFailedException(String.format("Unable to delete '%s'", fileName));
            }
        }
    }
}
