/*
 * Builds, for one context, the ordered list of steps that UpgradeCommandExecutor runs in turn.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;

import java.util.List;

/**
 * Factory for upgrade steps.
 */
interface UpgradeStepsFactory {
    List<UpgradeStep> createUpgradeSteps(UpgradeContext upgradeContext) throws CommandExecutionFailedException;
}
