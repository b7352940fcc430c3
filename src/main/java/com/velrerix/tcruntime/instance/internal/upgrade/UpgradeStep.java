package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;

/**
 * A single step performed when upgrading a tc Server instance.
 */
interface UpgradeStep {
    /**
     * Throws to abort the upgrade; the executor does not run the remaining steps.
     */
    void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException;
}
