/*
 * Checked exception thrown for every SSL artifact failure; it either wraps the underlying cause or
 * carries a message.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

public final class SslArtifactCreationFailedException extends Exception {

    private static final long serialVersionUID = 4958988359629532160L;

    /**
     * Constructs the instance.
     */
    public SslArtifactCreationFailedException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs the instance.
     */
    public SslArtifactCreationFailedException(String message) {
        super(message);
    }

}
