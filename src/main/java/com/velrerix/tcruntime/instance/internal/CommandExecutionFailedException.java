package com.velrerix.tcruntime.instance.internal;

/**
 * Exception used to indicate a failure during the execution of a command.
 */
public final class CommandExecutionFailedException extends Exception {
    /**
     * Fixed so that serialized forms stay compatible when the class changes.
     */
    private static final long serialVersionUID = 532377217513509512L;

    public CommandExecutionFailedException(String message) {
        super(message);
    }

}
