/*
 * Holds a parsed status request: only the instance name and optional directory kept by the base
 * context, with no extra settings.
 */
package com.velrerix.tcruntime.instance.internal.status;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

public class StatusContext extends AbstractControlCommandContext {

	protected StatusContext(String instanceName, File instanceDirectory) {
		super(instanceName, instanceDirectory);
	}

}
