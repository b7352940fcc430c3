package com.velrerix.tcruntime.instance.internal.versions;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Collection of utility methods for version management.
 */
public final class VersionUtils {

    public static final String TOMCAT_STRING = "tomcat-";

    private static final String VERSION_FILE_NAME = "conf/tomcat.version";

    private VersionUtils() {
    }

    /**
     * Creates the version identifier for an instance.
     *
     * @param root The instance root.
     * @param version The version.
     * @param runtimesDirectory
     */
    public static void createVersionIdentifier(File root, Version version, File runtimesDirectory) {
        File versionIdentifier = getVersionIdentifier(root);
        try {
            if (runtimesDirectory == null) {
                FileUtils.writeFile(String.format("%s", version), versionIdentifier, false);
            } else {
                // Writes the absolute runtime path, for example "/opt/rt/tomcat-7.0.30.RELEASE". A
                // null runtimes directory writes only the bare version.
                FileUtils.writeFile(String.format("%s/%s%s", runtimesDirectory.getAbsolutePath(), TOMCAT_STRING, version), versionIdentifier, false);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true if a version identifier exists for the given instance.
     *
     * @param root The instance root.
     * @return True if the version identifier exists.
     */
    public static boolean hasVersionIdentifier(File root) {
        File versionIdentifier = getVersionIdentifier(root);
        // A directory at that path does not count as an identifier.
        return versionIdentifier.exists() && versionIdentifier.isFile();
    }

    /**
     * Returns the version for the given instance.
     *
     * @param root The instance root.
     * @return The version.
     */
    public static Version getVersion(File root) {
        // Returns null when there is no version file. A file that cannot be read or parsed throws
        // a RuntimeException.
        if (hasVersionIdentifier(root)) {
            try {
                // The file holds a bare version or a runtime path; for a path the directory name
                // without the "tomcat-" prefix is the version, as in InstanceUtils.getRuntimeVersion.
                return VersionFactory.makeVersion(new File(FileUtils.readFile(getVersionIdentifier(root))).getName().replace(TOMCAT_STRING, ""));
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (VersionException e) {
                throw new RuntimeException(e);
            }
        }

        return null;
    }

    /**
     * Deletes the version identifier of the given instance.
     *
     * @param root The instance root.
     * @throws IOException If the delete fails.
     */
    public static void deleteVersionIdentifer(File root) throws IOException {
        File versionIdentifier = getVersionIdentifier(root);
        // A missing file is not an error. Only a failed delete throws.
        if (versionIdentifier.exists()) {
            if (!versionIdentifier.delete()) {
                throw new IOException(String.format("Unable to delete '%s'", versionIdentifier.getAbsolutePath()));
            }
        }
    }

    private static File getVersionIdentifier(File root) {
        return new File(root, VERSION_FILE_NAME);
    }
}
