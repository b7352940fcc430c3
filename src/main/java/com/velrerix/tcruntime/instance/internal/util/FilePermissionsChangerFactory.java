package com.velrerix.tcruntime.instance.internal.util;

/**
 * Creates an instance of {@link FilePermissionsChanger} that is to be used
 * for making sure file system permissions are set correctly, depending
 * on the underlying file system.
 */
public interface FilePermissionsChangerFactory {

    /**
     * Returns a {@link FilePermissionsChanger} that can be used to
     * set permissions appropriately, depending on the underlying
     * file system.
     *
     * @return the FilePermissionsChanger to use
     */
    FilePermissionsChanger create();

}
