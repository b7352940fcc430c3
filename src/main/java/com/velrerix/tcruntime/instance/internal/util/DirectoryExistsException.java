package com.velrerix.tcruntime.instance.internal.util;

/**
 * Thrown to indicate that a directory already exists when it
 * is expected not to.
 */
public class DirectoryExistsException extends Exception {

    /**
     * The exception carries only a message and has no cause.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance of this class.
     *
     * @param message the exception message
     */
    public DirectoryExistsException(String message) {
        super(message);
    } 

}
