/*
 * An upgrade step that changes nothing; it only prints a warning when the instance being upgraded
 * has no version identifier.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;

final class UnpinnedVersionUpgradeStep implements UpgradeStep {

    private final IndentingPrintStream out;

    UnpinnedVersionUpgradeStep(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
        // This checks the original instance from the context, not the staging copy, since the step
        // runs before any copy exists.
        if (!VersionUtils.hasVersionIdentifier(upgradeContext.getInstanceToUpgrade())) {
            out.println(String.format("WARNING: Unpinned instance '%s' may now require manual configuration "
                    + "modifications to enable it to use a new major version of Tomcat. Consider pinning the "
                    + "instance to the same major version of Tomcat as it previously used.",
                    upgradeContext.getInstanceToUpgrade().getName()));
        }
    }

}
