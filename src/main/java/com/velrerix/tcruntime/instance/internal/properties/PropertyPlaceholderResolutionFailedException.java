/*
 * Checked exception raised when a property placeholder cannot be resolved; both constructors are
 * package-private, so only this package can throw it.
 */
package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Signifies a failure in resolving a property placeholder 
 * 
 */
public class PropertyPlaceholderResolutionFailedException extends Exception {

	private static final long serialVersionUID = -3663810665675999352L;

	PropertyPlaceholderResolutionFailedException(String message) {
        super(message);
    }

	PropertyPlaceholderResolutionFailedException(Throwable cause) {
        super(cause);
    }

}
