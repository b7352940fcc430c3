package com.velrerix.tcruntime.instance.internal.repository;

/**
 * Signals a download that does not match the checksum published beside it.
 */
public class ChecksumException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    /**
     * The message names the file and, for a mismatch, both checksums.
     */
    public ChecksumException(String message) {
        super(message);
    }
}
