/*
 * Computes the directory a created instance occupies.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;

import java.io.File;

final class CreateUtils {

    private CreateUtils() {
    }

    /**
     * Joins the given instances directory, or the default one, with the instance name; for
     * instances directory 'instances' and name 'app' this is 'instances/app'.
     */
    static File getDirectoryForInstance(AbstractCreateContext context) {
        return new File(context.hasInstanceDirectory() ? context.getInstanceDirectory() : DirectoryUtils.getDefaultInstanceDirectory(), context.getInstanceName());
    }

}
