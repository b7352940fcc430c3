/*
 * Checks a RunContext with the two checks inherited from AbstractControlCommandContextValidator,
 * the instance directory and then the instance name; run has no timeout or wait to check.
 */
package com.velrerix.tcruntime.instance.internal.run;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class RunContextValidator extends AbstractControlCommandContextValidator implements
    ContextValidator<RunContext> {


    protected RunContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

    public void validate(RunContext context) throws ValidationException {
        validateInstanceDirectory(context);
        // This check runs only if the directory check did not throw.
        validateInstanceName(context);
    }
}
