package com.velrerix.tcruntime.instance.internal;

/**
 * Exception used to indicate an error in the validation of a command. This exception is thrown when the input
 * to a command is not valid.
 */
public final class ValidationException extends Exception {

    /**
     * Fixed so that serialized forms stay compatible when the class changes.
     */
    private static final long serialVersionUID = -2467940414080667210L;

    /**
     * The message is shown to the user, so it should state what was invalid.
     */
    public ValidationException(String message) {
        super(message);
    }

}
