package com.velrerix.tcruntime.instance.internal.instances;

/**
 * Thrown when it is not possible to find the PID of an instance. This could happen when the instance is run a windows
 * service or it is not running.
 */
public class InstancePidNotFoundException extends Exception {

    /**
     * Carries only a message, with no cause attached.
     */
    public InstancePidNotFoundException(String message) {
        super(message);
    }
}
