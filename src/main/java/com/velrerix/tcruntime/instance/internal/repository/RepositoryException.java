package com.velrerix.tcruntime.instance.internal.repository;

/**
 * Signals that a repository could not be read, or that what it serves is not usable.
 */
public class RepositoryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept; no constructor takes a cause.
     */
    public RepositoryException(String message) {
        super(message);
    }
}
