/*
 * Checked exception, separate from ProcessFinderException, for denied process access.
 */
package com.velrerix.tcruntime.instance.internal.os;

public class ProcessFinderPermissionDeniedException extends Exception {

	public ProcessFinderPermissionDeniedException(String message) {
		super(message);
	}
}
