/*
 * An upgrade step that deletes a directory tree. It removes the original instance before an
 * in-place upgrade, and the temporary copy at the end.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

final class DeleteInstanceUpgradeStep implements UpgradeStep {

	private final File instanceToDelete;

	DeleteInstanceUpgradeStep(File instanceToDelete) {
		this.instanceToDelete = instanceToDelete;
	}

	@Override
	public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
		try {
			FileUtils.deepDelete(instanceToDelete);
		}
		catch (IOException ioe) {
			// The cause is reduced to a message naming the path; the IOException detail is not
			// included.
			throw new CommandExecutionFailedException(String.format("Failed to delete instance from '%s'", instanceToDelete));
		}
	}

}
