/*
 * Immutable value type for a tc Runtime version: three integers plus a secondary patch string and
 * a release type string, either of which may be empty. Equality, hashing and ordering use the same
 * five fields. toString omits empty parts, so 7.0.30 with no extras prints "7.0.30" and, with
 * release type "A", prints "7.0.30.A".
 */
package com.velrerix.tcruntime.instance.internal.versions;

import java.io.Serializable;

/**
 * <p>
 * Model class that represents a tc Runtime version object.
 * </p>
 * <p>
 * Instances of this class should be created via the {@link VersionFactory VersionFactory} and NEVER directly via the
 * constructor.
 * </p>
 */
public class Version implements Comparable<Version>, Serializable {
    private static final long serialVersionUID = -6894017572187226014L;
    private final int majorVersion;
    private final int minorVersion;
    private final int patchVersion;
    private final String secondaryPatchVersion;
    private final String releaseType;

    protected Version(int majorVersion, int minorVersion, int patchVersion, String secondaryPatchVersion,
                      String releaseType) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.patchVersion = patchVersion;
        this.secondaryPatchVersion = secondaryPatchVersion;
        this.releaseType = releaseType;
    }

    /**
     * Sets the secondary patch to empty rather than null, because toString, hashCode and compareTo
     * call methods on it directly.
     */
    protected Version(int majorVersion, int minorVersion, int patchVersion, String releaseType) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.patchVersion = patchVersion;
        this.releaseType = releaseType;
        this.secondaryPatchVersion = "";
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public String getSecondaryPatchVersion() {
        return secondaryPatchVersion;
    }

    public String getReleaseType() {
        return releaseType;
    }

    @Override
    public String toString() {
        if (!secondaryPatchVersion.isEmpty()) {
            return String.format("%s.%s.%s.%s.%s", majorVersion, minorVersion, patchVersion, secondaryPatchVersion, releaseType);
        } else if (!releaseType.isEmpty()) {
            return String.format("%s.%s.%s.%s", majorVersion, minorVersion, patchVersion, releaseType);
        } else {
            return String.format("%s.%s.%s", majorVersion, minorVersion, patchVersion);
        }
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        // Classes must match exactly, so an instance of a subclass never equals a plain Version
        // even when all fields agree.
        if ( o == null || getClass() != o.getClass() ) return false;

        Version version = (Version) o;

        if ( majorVersion != version.majorVersion ) return false;
        if ( minorVersion != version.minorVersion ) return false;
        if ( patchVersion != version.patchVersion ) return false;
        if ( secondaryPatchVersion != null ? !secondaryPatchVersion.equals( version.secondaryPatchVersion ) : version.secondaryPatchVersion != null )
            return false;
        return releaseType != null ? releaseType.equals( version.releaseType ) : version.releaseType == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares using the usual 31 multiplier, so
        // equal versions always produce equal hashes.
        int result = majorVersion;
        result = 31 * result + minorVersion;
        result = 31 * result + patchVersion;
        result = 31 * result + secondaryPatchVersion.hashCode();
        result = 31 * result + releaseType.hashCode();
        return result;
    }

    // Compares each element in turn: numeric parts numerically, then secondary patch and release type as strings.
    public int compareTo(Version o) {
        // Major, minor and patch are compared as integers, so 7.10.0 sorts after 7.9.0, unlike a
        // plain text comparison.
        if (getMajorVersion() < o.getMajorVersion()) {
            return -1;
        }
        if (getMajorVersion() > o.getMajorVersion()) {
            return 1;
        }
        if (getMinorVersion() < o.getMinorVersion()) {
            return -1;
        }
        if (getMinorVersion() > o.getMinorVersion()) {
            return 1;
        }
        if (getPatchVersion() < o.getPatchVersion()) {
            return -1;
        }
        if (getPatchVersion() > o.getPatchVersion()) {
            return 1;
        }

        // Secondary patch and release type compare lexicographically. An empty value sorts before
        // any non-empty one, so 7.0.30 precedes 7.0.30.RELEASE, while "10" sorts before "9".
        int comparison = getSecondaryPatchVersion().compareTo(o.getSecondaryPatchVersion());
        if (comparison != 0) {
            return comparison;
        }

        comparison = getReleaseType().compareTo(o.getReleaseType());
        if (comparison != 0) {
            return comparison;
        }

        // If we get this far, then all elements of our version object are equal to the corresponding elements in
        // the Version passed in (o).  Run equals here to verify consistency.
        assert this.equals(o): "compareTo inconsistent with equals.";

        return 0;
    }
}
