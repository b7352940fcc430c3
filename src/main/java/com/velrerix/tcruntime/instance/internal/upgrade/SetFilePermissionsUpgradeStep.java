/*
 * An upgrade step that applies the injected FilePermissionsChanger to a directory tree. In the
 * upgrade sequence it runs on the destination right after the final copy.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;

import java.io.File;

final class SetFilePermissionsUpgradeStep implements UpgradeStep {

	private final File instanceRoot;
	private final FilePermissionsChanger filePermissionsChanger;

	SetFilePermissionsUpgradeStep(File instanceRoot, FilePermissionsChanger filePermissionsChanger) {
		this.instanceRoot = instanceRoot;
		this.filePermissionsChanger = filePermissionsChanger;
	}

	@Override
	public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
		// The upgrade context is ignored; the root is fixed at construction.
		filePermissionsChanger.setPermissions(instanceRoot);
	}

}
