/*
 * Checked, message-only exception for failed process-listing or uname commands.
 */
package com.velrerix.tcruntime.instance.internal.os;

public class ProcessFinderException extends Exception {

	public ProcessFinderException(String message) {
		super(message);
	}
}
