/*
 * Checks an InstallContext before it is executed, using checks inherited from
 * AbstractControlCommandContextValidator with the executor's InstancesFactory and default
 * directory.
 */
package com.velrerix.tcruntime.instance.internal.install;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class InstallContextValidator extends AbstractControlCommandContextValidator implements
        ContextValidator<InstallContext> {

    protected InstallContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

    public void validate(InstallContext context) throws ValidationException {
        // Only the directory and the name are checked, directory first; the username is not
        // validated here.
        validateInstanceDirectory(context);
        validateInstanceName(context);
    }

}
