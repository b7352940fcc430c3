package com.velrerix.tcruntime.instance.internal.versions;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tc Runtime versions known to a command, each with its runtime directory. One instance is
 * shared by a command's validator and executor, and more directories can be added to it.
 */
public final class Versions {

    /**
     * The sorted keys are what getLatestVersion, getLatestMajorVersion and getValidVersions rely
     * on. Version must therefore be comparable.
     */
    private final TreeMap<Version, File> versions;

    public Versions(Map<Version, File> versions) {
        // The map is copied, so later changes to the caller's map do not reach this instance, and
        // changes here do not reach the caller's map.
        this.versions = new TreeMap<Version, File>(versions);
    }

    /**
     * Adds the runtimes found in another directory. A missing directory adds nothing.
     *
     * @param runtimesDirectory Directory containing tc Runtime versioned directories.
     */
    public void addFromDirectory(File runtimesDirectory) {
        // If a version is found again, its new directory replaces the earlier one.
        versions.putAll(StandardVersionsFactory.resolveVersions(runtimesDirectory));
    }

    public boolean isValidVersion(Version version) {
        return versions.containsKey(version);
    }

    /**
     * Returns the known versions in ascending order.
     */
    public Collection<Version> getValidVersions() {
        // The view is read-only but live, so versions added later through addFromDirectory appear
        // in it.
        return Collections.unmodifiableSet(versions.keySet());
    }

    /**
     * Returns the known versions with the given major version, separated by ", ", or an empty
     * string when there are none.
     */
    public String getValidVersionsString(int majorVersion) {
        StringBuilder builder = new StringBuilder();
        for (Version version : versions.keySet()) {
            if (version.getMajorVersion() == majorVersion) {
                // The separator goes before every match except the first. Matches appear in
                // ascending order.
                builder.append(builder.length() == 0 ? "" : ", ").append(version);
            }
        }
        return builder.toString();
    }

    /**
     * @return The highest known version.
     * @throws VersionException If no version is known.
     */
    public Version getLatestVersion() throws VersionException {
        if (versions.isEmpty()) {
            throw new VersionException("No tc Runtime versions found");
        }
        return versions.lastKey();
    }

    /**
     * @return The highest known version with the given major version.
     * @throws VersionException If no version with that major version is known.
     */
    public Version getLatestMajorVersion(int majorVersion) throws VersionException {
        // The keys are sorted, so the last match is the highest.
        Version latest = null;
        for (Version version : versions.keySet()) {
            if (version.getMajorVersion() == majorVersion) {
                latest = version;
            }
        }
        if (latest == null) {
            throw new VersionException(String.format("No tc Runtime versions found for major version %d", majorVersion));
        }
        return latest;
    }

    /**
     * @return The runtime directory of the given version, or null if the version is not known.
     */
    public File getVersionRoot(Version version) {
        return versions.get(version);
    }
}
