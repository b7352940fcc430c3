/*
 * Checked exception carrying only a message for failed instance operations.
 */
package com.velrerix.tcruntime.instance.internal.instances;

public class InstanceException extends Exception {

    public InstanceException(String message) {
        super(message);
    }
}
