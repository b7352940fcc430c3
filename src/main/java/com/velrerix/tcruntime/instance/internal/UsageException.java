package com.velrerix.tcruntime.instance.internal;

/**
 * Exception used to indicate an error in usage of a command. This exception is thrown when the user
 * does not use the command correctly.
 */
public final class UsageException extends Exception {
    /**
     * Fixed so that serialized forms stay compatible when the class changes.
     */
    private static final long serialVersionUID = -8651988596198939452L;

    /**
     * The no-message form lets a caller signal bad usage when the usage text alone explains the
     * problem.
     */
    public UsageException() {
        super();
    }

    public UsageException(String message) {
        super(message);
    }

}
