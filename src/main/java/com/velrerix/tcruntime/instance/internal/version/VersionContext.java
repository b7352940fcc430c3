package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContext;

import java.io.File;

/**
 * Concrete context implementation for the version command.
 *
 */
public class VersionContext extends AbstractInstanceContext {
	/**
	 * Template constructor.
	 * @param instanceName Instance name.
	 * @param instanceDirectory Directory containing the instance.
	 */
    public VersionContext(String instanceName, File instanceDirectory) {
        super(instanceName, instanceDirectory);
    }
}
