package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Sets appropriate file permissions for a particular file system.
 */
public interface FilePermissionsChanger {

    /**
     * Recursively sets permissions of the passed in root file. If the root
     * file represents a directory, recursion will proceed through all
     * files and subdirectories.
     *
     * @param root the root of the file/directory hierarchy to have their permissions set.
     */
    void setPermissions(File root);

}
