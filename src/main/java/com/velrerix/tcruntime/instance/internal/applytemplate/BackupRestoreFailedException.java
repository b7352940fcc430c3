/*
 * Checked exception for backup or restore failures, thrown by BackupRestoreProcessor methods and
 * wrapped by ApplyTemplateEnvironmentApplicator into EnvironmentApplicationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

public final class BackupRestoreFailedException extends Exception {
    
    private static final long serialVersionUID = 3065954691560523961L;

    public BackupRestoreFailedException(String message) {
        super(message);
    }
    
    public BackupRestoreFailedException(Throwable cause) {
        super(cause);
    }
    
    public BackupRestoreFailedException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
