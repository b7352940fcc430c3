package com.velrerix.tcruntime.instance.internal.repository;

import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.net.URL;

/**
 * A runtime offered by the repository: its version, the URL of its archive and whether it is
 * already installed in the runtimes directory. Runtimes are ordered and compared by version.
 */
public final class Runtime implements Comparable<Runtime> {

    private final Version version;

    private final URL url;

    private final boolean installed;

    /**
     * The version must not be null, because compareTo, equals and hashCode all dereference it.
     */
    public Runtime(Version version, URL url, boolean installed) {
        this.version = version;
        this.url = url;
        this.installed = installed;
    }

    public Version getVersion() {
        return version;
    }

    public URL getUrl() {
        return url;
    }

    public boolean isInstalled() {
        return installed;
    }

    @Override
    public int compareTo(Runtime other) {
        return version.compareTo(other.version);
    }

    /**
     * Equality uses only the version, consistent with compareTo, so a sorted set keeps one runtime
     * per version whatever its URL or installed flag.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Runtime && version.equals(((Runtime) o).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }
}
