/*
 * An upgrade step that recursively copies one directory tree to another. The upgrade uses it
 * twice: to stage the instance in a temporary location, and to copy the result to its destination.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

final class CopyInstanceUpgradeStep implements UpgradeStep {

	private final File source;
	private final File destination;

	CopyInstanceUpgradeStep(File source, File destination) {
		this.source = source;
		this.destination = destination;
	}

	@Override
	public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
		try {
			FileUtils.recursiveCopy(source, destination);
		}
		catch (IOException ioe) {
			// The IOException's own message is dropped; only the two paths reach the user.
			throw new CommandExecutionFailedException(String.format("Failed to copy the instance from '%s' to '%s'", source, destination));
		}
	}

}
