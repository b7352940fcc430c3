package com.velrerix.tcruntime.instance.internal;

import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

/**
 * Common base for validators of instance control command contexts.
 */
public abstract class AbstractControlCommandContextValidator {

    private static final String INSTANCE_MESSAGE = "Instance '%s' is not a valid instance. Please select from the following: %s";

    private final InstancesFactory instancesFactory;

    private final File defaultInstanceDirectory;

    protected AbstractControlCommandContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        this.instancesFactory = instancesFactory;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
    }

    /**
     * Validates the instance directory provided in the context for instance control commands
     *
     * @param controlCommandContext
     *            The context for instance control commands
     * @throws ValidationException
     */
    protected void validateInstanceDirectory(AbstractControlCommandContext controlCommandContext)
            throws ValidationException {
        // Only an explicitly supplied directory is checked here; a context without one passes, and
        // the default directory is not checked by this method.
        if (controlCommandContext.hasInstanceDirectory()) {
            File instanceDirectory = controlCommandContext.getInstanceDirectory();
            if (!instanceDirectory.exists()) {
                String message = String.format("Instances directory '%s' does not exist",
                        instanceDirectory.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    /**
     * Validates the name of the instance provided in the context for instance control commands
     *
     * @param controlCommandContext
     *            The context for instance control commands
     * @throws ValidationException
     */
    protected void validateInstanceName(AbstractControlCommandContext controlCommandContext)
            throws ValidationException {
        // A directory from the context takes precedence; otherwise the default given at
        // construction is used.
        File instanceDirectory = controlCommandContext.hasInstanceDirectory() ? controlCommandContext
                .getInstanceDirectory() : defaultInstanceDirectory;

        // Valid names are resolved against whichever directory was chosen above, so the same name
        // may pass for one directory and fail for another.
        Instances instances = instancesFactory.create(instanceDirectory);

        String instanceName = controlCommandContext.getInstanceName();
        if (!instances.isValidInstance(instanceName)) {
            // The message lists the valid instances so the user can pick one without a separate
            // listing command.
            String message = String.format(INSTANCE_MESSAGE, instanceName, instances.getValidInstances());
            throw new ValidationException(message);
        }
    }

}
