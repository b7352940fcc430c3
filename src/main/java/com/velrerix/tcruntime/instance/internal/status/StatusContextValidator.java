/*
 * Checks a StatusContext by running the inherited directory check and then the name check. The
 * first one to fail throws a ValidationException.
 */
package com.velrerix.tcruntime.instance.internal.status;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class StatusContextValidator extends AbstractControlCommandContextValidator implements ContextValidator<StatusContext> {

	protected StatusContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
		super(instancesFactory, defaultInstanceDirectory);
	}

	@Override
	public void validate(StatusContext context) throws ValidationException {
		// The directory is checked first, because the name check may depend on which directory the
		// instance is looked up in.
		validateInstanceDirectory(context);
		validateInstanceName(context);
	}

}
