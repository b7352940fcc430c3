/*
 * Runs every upgrade step the factory builds for a context, in list order, and then reports where
 * the upgraded instance lives. That location is the instances directory from the context, or the
 * default one, joined with the last path name of the instance to upgrade.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;

import java.io.File;
import java.util.List;

/**
 * {@link CommandExecutor} to upgrade tc Server instance.
 */
final class UpgradeCommandExecutor implements CommandExecutor<UpgradeContext> {

    private final UpgradeStepsFactory upgradeStepsFactory;

    /**
     * 
     * @param upgradeStepsFactory - provides the steps required to upgrade the tc Server instance
     */
    UpgradeCommandExecutor(UpgradeStepsFactory upgradeStepsFactory) {
        this.upgradeStepsFactory = upgradeStepsFactory;
    }

    public File execute(UpgradeContext context) throws CommandExecutionFailedException {
        // The list is requested afresh on each call, using the current context.
        final List<UpgradeStep> upgradeSteps = upgradeStepsFactory.createUpgradeSteps(context);
        // A step that throws stops the loop, so later steps don't run and no file is returned.
        for (UpgradeStep upgradeStep : upgradeSteps) {
            upgradeStep.perform(context);
        }

        if (context != null) {
            if (context.hasInstanceDirectory()) {
                // Only the final name segment is kept: an instance 'old/web1' with directory
                // '/opt/inst' gives '/opt/inst/web1'.
                return new File(context.getInstanceDirectory(), context.getInstanceToUpgrade().getName());
            } else {
                return new File(DirectoryUtils.getDefaultInstanceDirectory(), context.getInstanceToUpgrade().getName());
            }
        } else {
            return null;
        }
    }
}
