/*
 * An upgrade step that writes a layout identifier into a directory lacking one. It records the
 * combined layout when lib/catalina.jar exists as a regular file, and the separate layout
 * otherwise.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.layout.Layout;
import com.velrerix.tcruntime.instance.internal.layout.LayoutUtils;

import java.io.File;

final class LayoutFileUpgradeStep implements UpgradeStep {

	private static final String COMBINED_IDENTIFIER = "lib/catalina.jar";

	private final File root;

	LayoutFileUpgradeStep(File root) {
		this.root = root;
	}

	@Override
	public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
		// An existing identifier is never overwritten.
		if (!LayoutUtils.hasLayoutIdentifier(root)) {
			LayoutUtils.createLayoutIdentifier(root, getLayout(root));
		}
	}

	private Layout getLayout(File root) {
		File identifierFile = new File(root, COMBINED_IDENTIFIER);
		// For example, a root holding its own lib/catalina.jar file is recorded as COMBINED; one
		// without it, or with a directory of that name, as SEPARATE.
		return identifierFile.exists() && identifierFile.isFile() ? Layout.COMBINED : Layout.SEPARATE;
	}

}
