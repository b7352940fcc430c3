/*
 * Validates an uninstall context with the shared control-command checks, first the instance
 * directory and then the instance name.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class UninstallContextValidator extends AbstractControlCommandContextValidator implements ContextValidator<UninstallContext> {

	protected UninstallContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
		super(instancesFactory, defaultInstanceDirectory);
	}

	@Override
	public void validate(UninstallContext context) throws ValidationException {
		// The directory is checked first. A ValidationException here ends the method, so the name
		// check runs only when the directory passes.
		validateInstanceDirectory(context);
		validateInstanceName(context);
	}

}
