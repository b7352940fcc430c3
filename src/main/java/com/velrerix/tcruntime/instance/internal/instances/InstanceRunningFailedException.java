package com.velrerix.tcruntime.instance.internal.instances;

/**
 * Thrown when it is not possible to determine if an instance is running or not.
 */
public class InstanceRunningFailedException extends Exception {

    /**
     * Carries only a message, with no cause attached.
     */
    public InstanceRunningFailedException(String message) {
        super(message);
    }
}
