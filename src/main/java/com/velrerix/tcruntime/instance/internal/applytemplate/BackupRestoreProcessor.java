/*
 * Contract for saving, restoring and removing copies of instance files;
 * ApplyTemplateEnvironmentApplicator calls backupFiles with the paths its writer will modify.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import java.util.Set;

public interface BackupRestoreProcessor {
    
    void backupFiles(Set<String> fileNames) throws BackupRestoreFailedException;
    
    void revertToBackupFiles() throws BackupRestoreFailedException;
    
    void cleanUpFiles(Set<String> fileNames) throws BackupRestoreFailedException;
    
}
