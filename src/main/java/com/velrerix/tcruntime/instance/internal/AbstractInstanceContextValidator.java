package com.velrerix.tcruntime.instance.internal;

import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

/**
 * Common base for validators of instance command contexts.
 */
public abstract class AbstractInstanceContextValidator {

    public static final String INSTANCE_DIRECTORY_MESSAGE = "Instances directory '%s' does not exist";

    private static final String INSTANCE_MESSAGE = "Instance '%s' is not a valid instance. Please select from the following: %s";

    protected final InstancesFactory instancesFactory;

    protected final File defaultInstanceDirectory;

    public AbstractInstanceContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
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
    protected void validateInstanceDirectory(AbstractInstanceContext controlCommandContext) throws ValidationException {
        if (controlCommandContext.hasInstanceDirectory()) {
            File instanceDirectory = controlCommandContext.getInstanceDirectory();
            if (!instanceDirectory.exists()) {
                String message = String.format(INSTANCE_DIRECTORY_MESSAGE, instanceDirectory.getAbsolutePath());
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
    protected void validateInstanceName(AbstractInstanceContext controlCommandContext) throws ValidationException {
        // A supplied directory takes precedence over the default given at construction.
        File instanceDirectory = controlCommandContext.hasInstanceDirectory() ? controlCommandContext
                .getInstanceDirectory() : defaultInstanceDirectory;

        // Unlike validateInstanceDirectory, this also checks the default directory, so a missing
        // default fails here before any instance lookup.
        if (!instanceDirectory.exists()) {
            // This message uses the File as given rather than its absolute path, unlike
            // validateInstanceDirectory.
            throw new ValidationException(String.format(INSTANCE_DIRECTORY_MESSAGE, instanceDirectory));
        }

        Instances instances = instancesFactory.create(instanceDirectory);

        String instanceName = controlCommandContext.getInstanceName();
        // Valid names are resolved against the chosen directory, and the message lists them so the
        // user can choose one.
        if (!instances.isValidInstance(instanceName)) {
            String message = String.format(INSTANCE_MESSAGE, instanceName, instances.getValidInstances());
            throw new ValidationException(message);
        }
    }
}
