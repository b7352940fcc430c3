/*
 * Checks a SupportBundleContext before execution. It first checks that any explicitly given
 * instances directory exists, then that the named instance is valid in that directory, or in the
 * default directory when none was given. The first failure stops validation with a
 * ValidationException whose message is meant for the user.
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class SupportBundleContextValidator implements ContextValidator<SupportBundleContext> {

    /**
     * Two %s slots: the rejected instance name, then the string form of whatever getValidInstances
     * returns.
     */
    private static final String INSTANCE_MESSAGE = "Instance '%s' is not a valid instance. "
            + "Please select from the following: %s.";

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    SupportBundleContextValidator(File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    public void validate(SupportBundleContext context) throws ValidationException {
        // Directory first: a missing directory is reported as such, not as an invalid instance
        // with an empty or misleading list of choices.
        validateInstanceDirectory(context);
        validateInstanceName(context);
    }

    private void validateInstanceDirectory(SupportBundleContext context) throws ValidationException {
        // Without a directory option nothing is checked here; the default directory's existence is
        // never tested by this class.
        if (context.hasInstanceDirectory()) {
            File instanceDirectory = context.getInstanceDirectory();
            if (!instanceDirectory.exists()) {
                String message = String.format("Instances directory '%s' does not exist",
                    instanceDirectory.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    private void validateInstanceName(SupportBundleContext context) throws ValidationException {
        // With no directory in the context, instances are looked up in the default directory given
        // to the constructor.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
                : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        String instanceName = context.getInstanceName();
        if (!instances.isValidInstance(instanceName)) {
            String message = String.format(INSTANCE_MESSAGE, instanceName,
                instances.getValidInstances());
            throw new ValidationException(message);
        }
    }
}
