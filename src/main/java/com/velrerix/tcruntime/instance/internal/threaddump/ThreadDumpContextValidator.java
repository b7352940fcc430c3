/*
 * Checks a parsed context before execution and throws ValidationException with a user-facing
 * message at the first rule that fails. The directory check runs before the instance-name check,
 * so a missing instances directory is reported as such rather than as an invalid instance name.
 * The Java home, count and interval checks follow, in that order.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

public class ThreadDumpContextValidator implements ContextValidator<ThreadDumpContext> {

    private static final String JAVA_HOME_NOT_EXIST_MESSAGE = "JAVA_HOME directory '%s' does not exist";

    private static final String INSTANCE_NOT_VALID_MESSAGE = "Instance '%s' is not a valid instance. Please select from the following: %s.";

    private static final String VALUE_MUST_BE_POSITIVE_MESSAGE = "The value for %s must be positive.";

    private final File defaultInstanceDirectory;
    private final InstancesFactory instancesFactory;

    /**
     * This parser instance is used only to name the count and interval options in error messages.
     */
    ThreadDumpOptionsParser threadDumpOptionsParser = new ThreadDumpOptionsParser();

    ThreadDumpContextValidator(File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    /**
     * Stops at the first failure, so the rules after it are not checked.
     */
    public void validate(ThreadDumpContext context) throws ValidationException {
        validateInstanceDirectory(context);
        validateInstanceName(context);
        validateJavaHome(context);
        validateCount(context);
        validateInterval(context);
    }

    private void validateInterval(ThreadDumpContext context) throws ValidationException {
        validateIntegerIsPositive(context.getInterval(), threadDumpOptionsParser.intervalOption.toString());
    }

    private void validateCount(ThreadDumpContext context) throws ValidationException {
        validateIntegerIsPositive(context.getCount(), threadDumpOptionsParser.countOption.toString());
    }

    /**
     * Rejects zero and negative values: a count of 0 or an interval of -5 both fail, while 1
     * passes.
     */
    private void validateIntegerIsPositive(int value, String option) throws ValidationException {
        if (value < 1) {
            throw new ValidationException(String.format(VALUE_MUST_BE_POSITIVE_MESSAGE, option));
        }
    }

    /**
     * Only an explicitly given directory is checked here; the default directory is not.
     */
    private void validateInstanceDirectory(ThreadDumpContext context) throws ValidationException {
        if (context.hasInstanceDirectory()) {
            File instanceDirectory = context.getInstanceDirectory();
            if (!instanceDirectory.exists()) {
                String message = String.format("Instances directory '%s' does not exist", instanceDirectory.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    /**
     * Uses the same default fallback as the executor. The error message lists the valid instances
     * so the user can pick one.
     */
    private void validateInstanceName(ThreadDumpContext context) throws ValidationException {
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        String instanceName = context.getInstanceName();
        if (!instances.isValidInstance(instanceName)) {
            String message = String.format(INSTANCE_NOT_VALID_MESSAGE, instanceName, instances.getValidInstances());
            throw new ValidationException(message);
        }
    }

    /**
     * Checks existence only. A Java home that is a plain file passes here, and the executor later
     * fails because no jstack is found under it.
     */
    private void validateJavaHome(ThreadDumpContext context) throws ValidationException {
        if (context.hasJavaHome()) {
            File javaHome = context.getJavaHome();
            if (!javaHome.exists()) {
                String message = String.format(JAVA_HOME_NOT_EXIST_MESSAGE, javaHome.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

}
