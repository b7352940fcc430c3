/*
 * Checks a reinstall context before it runs, using the inherited directory and name checks with
 * the same InstancesFactory and default directory that the executor uses.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class ReinstallContextValidator extends AbstractControlCommandContextValidator implements
        ContextValidator<ReinstallContext> {

    protected ReinstallContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

    public void validate(ReinstallContext context) throws ValidationException {
        // The directory is checked before the name; the username is not checked here.
        validateInstanceDirectory(context);
        validateInstanceName(context);
    }

}
