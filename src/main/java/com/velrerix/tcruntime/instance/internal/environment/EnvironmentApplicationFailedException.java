/*
 * A checked exception that only wraps a cause, signalling that applying an environment failed.
 */
package com.velrerix.tcruntime.instance.internal.environment;

public final class EnvironmentApplicationFailedException extends Exception {

    private static final long serialVersionUID = 5046373996422532283L;

    public EnvironmentApplicationFailedException(Throwable cause) {
        super(cause);
    }
}
