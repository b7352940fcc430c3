package com.velrerix.tcruntime.instance.internal.versions;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * VersionsFactory implementation that returns a Versions instance
 * for the tc Runtime versioned directories found in a directory.
 */
public final class StandardVersionsFactory implements VersionsFactory {
    /**
     * Create a new {@link Versions} and resolve versions that are available
     * within the given directory.
     *
     * @param root Directory containing tc Runtime versioned directories.
     * @return A {@link Versions} implementation containing known runtime versions.
     */
    public Versions create(File root) {
        return new Versions(resolveVersions(root));
    }

    /**
     * Maps each "tomcat-<version>" subdirectory to its parsed version, for example
     * "tomcat-7.0.30.A.RELEASE" to 7.0.30.A.RELEASE.
     */
    static Map<Version, File> resolveVersions(File directory) {
        Map<Version, File> versions = new HashMap<Version, File>();

        File[] files = directory.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return (file.isDirectory() && file.getName().startsWith(VersionUtils.TOMCAT_STRING));
            }
        });

        // Catches both null as well as the empty case
        if (files != null) {
            for (File file : files) {
                try {
                    Version version = VersionFactory.makeVersion(file.getName().substring(VersionUtils.TOMCAT_STRING.length()));
                    // Directories whose suffix does not parse as a version are skipped.
                    versions.put(version, file);
                } catch (VersionException e) {
                    // ignore
                }
            }
        }

        return versions;
    }
}
