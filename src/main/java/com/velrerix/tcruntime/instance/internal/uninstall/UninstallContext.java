/*
 * Holds the instance name and the optional instance directory for an uninstall, and adds nothing
 * to its base context.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

public class UninstallContext extends AbstractControlCommandContext {

	protected UninstallContext(String instanceName, File instanceDirectory) {
		super(instanceName, instanceDirectory);
	}

}
