package com.velrerix.tcruntime.instance.internal.util;

import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Version information utilities for the command runtime.
 */
public final class TcsVersionUtils {

    private TcsVersionUtils() {
        // Utility class
    }

    /**
     * Returns the runtime version.
     * 
     * @return the version of the runtime
     * @throws VersionException if a problem with the version information occurs
     */
    public static Version getTcsVersion() throws VersionException {
        // A new properties load happens on each call, with no caching.
        return VersionFactory.makeVersion(loadProperties().getProperty("tcs.version"));
    }

    /**
     * Returns whether the version of the command runtime is a SNAPSHOT release.
     * 
     * @return {@code true} if the runtime is a snapshot release, {@code false} otherwise
     * @throws VersionException if a problem with the version information occurs
     */
    public static boolean isSnapshotRelease() throws VersionException {
        return getTcsVersion().getReleaseType().toUpperCase().contains("SNAPSHOT");
    }

    /**
     * Returns the name of edition of the command runtime
     * 
     * @return The name of the command runtime edition
     * @throws VersionException if a problem with the version information occurs
     */
    public static String getEdition() throws VersionException {
        // Returns "unknown" when "tcs.edition" is absent.
        return loadProperties().getProperty("tcs.edition", "unknown");
    }

    private static Properties loadProperties() throws VersionException {
        Properties properties = new Properties();

        try (InputStream stream = TcsVersionUtils.class.getResourceAsStream("/version.properties")) {
            // If the resource is missing, getResourceAsStream returns null and load throws
            // NullPointerException, not VersionException.
            properties.load(stream);
        } catch (IOException e) {
            throw new VersionException(String.format("IOException occurred while trying to read version.properties. %s", e
                .getMessage()));
        }
        return properties;
    }

}
