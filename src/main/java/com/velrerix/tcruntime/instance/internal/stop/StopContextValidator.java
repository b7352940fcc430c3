/*
 * Checks a parsed StopContext. The instance name and directory checks are inherited from
 * AbstractControlCommandContextValidator, and the timeout check is added here. The checks run in a
 * fixed order, and the first failure ends validation with a ValidationException.
 */
package com.velrerix.tcruntime.instance.internal.stop;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class StopContextValidator extends AbstractControlCommandContextValidator implements ContextValidator<StopContext> {

    /**
     * Internal constructor for preparing the context.  For runtime use, return
     * the StopContextValidator via {@link StopCommandFactory}.
     * 
     * @see StopCommandFactory
     */
    protected StopContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

    public void validate(StopContext context) throws ValidationException {
        validateInstanceName(context);
        validateInstanceDirectory(context);
        validateTimeout(context);
    }

    /**
     * Only the lower bound is checked: --timeout 0 or -3 is rejected, while the default 5 and any
     * larger value pass.
     */
    public static void validateTimeout(StopContext context) throws ValidationException {
        if (context.getTimeout() < 1) {
            throw new ValidationException("Timeout value can not be less than 1");
        }
    }

}
