/*
 * Checks a StartContext before execution: the inherited directory and name checks run first, then
 * the wait time must be at least 1. The first failure throws a ValidationException and stops the
 * remaining checks.
 */
package com.velrerix.tcruntime.instance.internal.start;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class StartContextValidator extends AbstractControlCommandContextValidator implements ContextValidator<StartContext> {

	protected StartContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
		super(instancesFactory, defaultInstanceDirectory);
	}

	@Override
	public void validate(StartContext context) throws ValidationException {
		// The directory is checked before the name, so a bad directory is reported even when the
		// name is also wrong.
		validateInstanceDirectory(context);
		validateInstanceName(context);
		validateWait(context);
	}
	
	private void validateWait(StartContext context) throws ValidationException {
		int wait = context.getWait();
		// For example, a wait of 0 or -5 throws, while 1 or the default 2 passes.
		if (wait < 1) {
			throw new ValidationException("Time to wait should be greater than 0");
		}
	}

}
