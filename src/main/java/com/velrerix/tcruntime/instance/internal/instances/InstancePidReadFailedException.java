package com.velrerix.tcruntime.instance.internal.instances;

/**
 * Thrown when the PID file exists but could not be read.
 */
public class InstancePidReadFailedException extends Exception {

    /**
     * Carries only a message; the IOException itself is not kept.
     */
    public InstancePidReadFailedException(String message) {
        super(message);
    }
}
