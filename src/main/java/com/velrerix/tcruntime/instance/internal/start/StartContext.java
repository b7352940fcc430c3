/*
 * Holds a parsed start request: the instance name and optional directory (kept by the base
 * context) plus the wait time in seconds.
 */
package com.velrerix.tcruntime.instance.internal.start;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

public class StartContext extends AbstractControlCommandContext {
	
	/**
	 * Seconds to wait before checking whether the instance has started. It is not range-checked
	 * here; the validator rejects values below 1.
	 */
	private int wait;
	
	protected StartContext(String instanceName, File instanceDirectory, int wait) {
		super(instanceName, instanceDirectory);
		this.wait = wait;
	}

	public int getWait() {
		return this.wait;
	}

}
