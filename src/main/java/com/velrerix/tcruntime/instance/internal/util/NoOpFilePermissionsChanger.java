package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * A file permissions setter that does nothing (i.e. no operation).
 */
final class NoOpFilePermissionsChanger implements FilePermissionsChanger {

    /**
     * Used where chmod does not apply, so the files are left unchanged.
     */
    @Override
    public void setPermissions(File root) {
        // no op
    }

}
