/*
 * Checks an InfoContext before it is executed, using checks inherited from
 * AbstractControlCommandContextValidator. It is given the same InstancesFactory and default
 * directory as the executor.
 */
package com.velrerix.tcruntime.instance.internal.info;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class InfoContextValidator extends AbstractControlCommandContextValidator implements
        ContextValidator<InfoContext> {

    protected InfoContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

    public void validate(InfoContext context) throws ValidationException {
        // The directory is checked first; a ValidationException there means the name check is
        // never reached.
        validateInstanceDirectory(context);
        validateInstanceName(context);
    }
}
