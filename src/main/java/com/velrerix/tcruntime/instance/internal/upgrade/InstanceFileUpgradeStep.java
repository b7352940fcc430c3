/*
 * An upgrade step that marks a directory as an instance by creating an instance identifier when
 * InstanceUtils does not already recognise it.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;

import java.io.File;

final class InstanceFileUpgradeStep implements UpgradeStep {

	private final File root;

	InstanceFileUpgradeStep(File root) {
		this.root = root;
	}

	@Override
	public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
		// When the directory is already an instance, its existing identifier is left untouched.
		if (!InstanceUtils.isInstance(root)) {
			InstanceUtils.createInstanceIdentifier(root);
		}
	}

}
