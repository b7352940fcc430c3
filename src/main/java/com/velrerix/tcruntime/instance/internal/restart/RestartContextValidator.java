/*
 * Checks a RestartContext in a fixed order: the instance directory, then the instance name (both
 * through the shared base class), then the timeout (through StopContextValidator's static check),
 * then the wait. The first failing check throws a ValidationException, and the checks after it do
 * not run.
 */
package com.velrerix.tcruntime.instance.internal.restart;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.stop.StopContextValidator;

import java.io.File;

public class RestartContextValidator extends AbstractControlCommandContextValidator implements
    ContextValidator<RestartContext> {

    RestartContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

    public void validate(RestartContext context) throws ValidationException {
        validateInstanceDirectory(context);
        validateInstanceName(context);
        StopContextValidator.validateTimeout(context);
        validateWait(context);
    }

    private void validateWait(RestartContext context) throws ValidationException {
        int wait = context.getWait();
        // Zero and negative waits are rejected; for example, a wait of 1 passes and a wait of 0
        // throws.
        if (wait < 1) {
            throw new ValidationException("Time to wait should be greater than 0");
        }
    }
}
