/*
 * Picks a permissions changer by OS family: a no-op on Windows, otherwise chmod with owner-only
 * modes.
 */
package com.velrerix.tcruntime.instance.internal.util;

/**
 * Returns instances of {@link FilePermissionsChanger} depending on the
 * current OS family.
 */
public final class StandardFilePermissionsChangerFactory implements FilePermissionsChangerFactory {

    /**
     * Owner-only octal modes handed to chmod unchanged.
     */
    private static final String DIRECTORY_PERMISSIONS = "700";
    private static final String FILE_PERMISSIONS = "600";
    private static final String EXECUTABLE_FILE_PERMISSIONS = "700";
    /**
     * Matches names ending in .sh or exactly tcruntime-ctl; e.g. startup.sh gets 700 while
     * server.xml gets 600.
     */
    private static final String EXECUTABLE_FILE_PATTERN = "^.*\\.sh$|tcruntime-ctl";

    @Override
    public FilePermissionsChanger create() {
        if (OsFamily.current() == OsFamily.WINDOWS) {
            return new NoOpFilePermissionsChanger();
        } else {
            return new ChmodFilePermissionsChanger(DIRECTORY_PERMISSIONS, FILE_PERMISSIONS, 
                EXECUTABLE_FILE_PERMISSIONS, EXECUTABLE_FILE_PATTERN);
        }
    }

}
