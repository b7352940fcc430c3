/*
 * Immutable holder for one upgrade's inputs: the instance to upgrade, plus an optional instances
 * directory, target version and runtimes directory. Each optional value is null when not given.
 * The has methods are the checks that the validator, executor and steps make before reading them.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;

final class UpgradeContext {

    private final File instanceToUpgrade;
    private final File instanceDirectory;
    private final Version instanceVersion;
    private final File runtimesDirectory;

    UpgradeContext(File instanceToUpgrade, File instanceDirectory, Version instanceVersion, File runtimesDirectory) {
        this.instanceToUpgrade = instanceToUpgrade;
        this.instanceDirectory = instanceDirectory;
        this.instanceVersion = instanceVersion;
        this.runtimesDirectory = runtimesDirectory;
    }

    File getInstanceToUpgrade() {
        return instanceToUpgrade;
    }

    File getInstanceDirectory() {
        return instanceDirectory;
    }

    /**
     * A null directory makes the executor fall back to the default instances directory.
     */
    boolean hasInstanceDirectory() {
        return instanceDirectory != null;
    }

    Version getInstanceVersion() {
        return instanceVersion;
    }

    boolean hasInstanceVersion() {
        return instanceVersion != null;
    }

    boolean hasRuntimesDirectory() {
        return runtimesDirectory != null;
    }

    File getRuntimesDirectory() {
        return runtimesDirectory;
    }

}
