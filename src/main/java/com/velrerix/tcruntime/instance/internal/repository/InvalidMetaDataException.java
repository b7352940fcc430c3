package com.velrerix.tcruntime.instance.internal.repository;

/**
 * Signals that a repository's metadata is missing, cannot be parsed or lists nothing.
 */
public class InvalidMetaDataException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept; no underlying cause is attached.
     */
    public InvalidMetaDataException(String message) {
        super(message);
    }
}
