/*
 * Pins the instance at a root fixed at construction to the version given in the context. It passes
 * along the context's runtimes directory, which may be null.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;

import java.io.File;

public class VersionUpgradeStep implements UpgradeStep {
    private final File root;
    private final VersionPinner versionPinner;

    VersionUpgradeStep(File root, VersionPinner versionPinner) {
        this.root = root;
        this.versionPinner = versionPinner;
    }

    public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
        // With no version in the context the step does nothing, leaving the instance's version as
        // it was.
        if (upgradeContext.hasInstanceVersion()) {
            versionPinner.pin(root, upgradeContext.getInstanceVersion(), upgradeContext.getRuntimesDirectory());
        }
    }
}
