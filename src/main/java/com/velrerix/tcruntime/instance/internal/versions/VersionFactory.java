package com.velrerix.tcruntime.instance.internal.versions;

/**
 * The entry class for the tc Runtime version object. This is a factory class that will return one of the various
 * tc Runtime versions.
 */
public class VersionFactory {
    private static final String INVALID_VERSION_FORMAT_MESSAGE = "String %s not valid version format. Expected <major>.<minor>.<patch>[.patch][.release].";

    /**
     * Main method. Return the tc Runtime version object for the provided String.
     * 
     * @param version Version string to parse.
     * @return The parsed version.
     * @throws VersionException If the string is null or not a valid version.
     */
    public static Version makeVersion(String version) throws VersionException {
        return parse(version);
    }

    /**
     * Create a new Version.
     * 
     * @param releaseType  Release type (ex. SNAPSHOT, BETA, etc).
     */
    public static Version makeVersion(int major, int minor, int patch, String secondaryPatch,
            String releaseType) {
        return new Version(major, minor, patch, secondaryPatch, releaseType);
    }

    /**
     * Create a new Version.
     * 
     * @param releaseType   Release type (ex. SNAPSHOT, BETA, etc).
     */
    public static Version makeVersion(int major, int minor, int patch, String releaseType) {
        return new Version(major, minor, patch, releaseType);
    }

    private static Version parse(String version) throws VersionException {
        if (version == null) {
            throw new VersionException("version is null");
        }

        // "7.0.30" gives 3 parts. "7.0.30.RELEASE" gives 4, where the fourth part is the release
        // type. "7.0.30.A.RELEASE" gives 5, where the fourth part is the secondary patch.
        String[] versionArray = version.split("\\.");

        // Fewer than three dot-separated parts is rejected, for example "7.0".
        if (versionArray.length < 3) {
            throw new VersionException(String.format(INVALID_VERSION_FORMAT_MESSAGE, version));
        }

        int majorVersion;
        int minorVersion;
        int patchVersion;
        try {
            majorVersion = Integer.parseInt(versionArray[0]);
            minorVersion = Integer.parseInt(versionArray[1]);
            patchVersion = Integer.parseInt(versionArray[2]);
        } catch (NumberFormatException e) {
            throw new VersionException(String.format(INVALID_VERSION_FORMAT_MESSAGE, version));
        }

        String secondaryPatchVersion = "";
        String releaseType = "";
        // A secondary patch is taken only when there are exactly 5 parts. With 6 or more parts,
        // part four is folded into the release type instead.
        if (versionArray.length == 5) {
            secondaryPatchVersion = versionArray[3];
        }

        if (versionArray.length == 4) {
            releaseType = versionArray[3];
        } else if (versionArray.length == 5) {
            releaseType = versionArray[4];
        } else if (versionArray.length > 5) {
            // Everything after the third '.' is kept as the release type, dots included.
            releaseType = version.split("\\.", 4)[3];
        }

        if (secondaryPatchVersion.isEmpty()) {
            return new Version(majorVersion, minorVersion, patchVersion, releaseType);
        }

        return new Version(majorVersion, minorVersion, patchVersion, secondaryPatchVersion, releaseType);
    }
}
