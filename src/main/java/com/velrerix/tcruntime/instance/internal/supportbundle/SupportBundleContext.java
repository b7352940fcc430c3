/*
 * Holds the parsed support-bundle arguments: an instance name, an optional instance directory, and
 * the include and exclude file name lists. The has* methods let callers tell a missing directory
 * or list apart from a present one, and they treat an empty list like a missing one.
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

import java.io.File;
import java.util.List;

public class SupportBundleContext {

    private final String instanceName;

    private final File instanceDirectory;

    private final List<String> includeFiles;

    private final List<String> excludeFiles;

    /**
     * Package-private, so contexts are built only inside this package; the lists are stored as
     * given, without copying.
     */
    SupportBundleContext(String instanceName, File instanceDirectory, List<String> includeFiles,
            List<String> excludeFiles) {
        this.instanceName = instanceName;
        this.instanceDirectory = instanceDirectory;
        this.includeFiles = includeFiles;
        this.excludeFiles = excludeFiles;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public File getInstanceDirectory() {
        return instanceDirectory;
    }

    public boolean hasInstanceDirectory() {
        return instanceDirectory != null;
    }

    /**
     * Returns false for both null and empty, so call it before iterating getIncludeFiles, which
     * may return null.
     */
    public boolean hasIncludeFiles() {
        if (includeFiles == null) {
            return false;
        } else {
            return includeFiles.size() > 0 ? true : false;
        }
    }

    public boolean hasExcludeFiles() {
        if (excludeFiles == null) {
            return false;
        } else {
            return excludeFiles.size() > 0 ? true : false;
        }
    }

    public List<String> getIncludeFiles() {
        return includeFiles;
    }

    public List<String> getExcludeFiles() {
        return excludeFiles;
    }

}
