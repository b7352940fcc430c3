package com.velrerix.tcruntime.instance.internal.os;

/**
 * DefaultProcessFinder uses path as a substring to find in the listing, not as a full path
 * comparison.
 */
public interface ProcessFinder {

	/**
	 * Checks to see if the command path extracted from the process passed in
	 * corresponds to the expected path.
	 * 
	 * @param pid
	 *            the process id
	 * @param path
	 *            the expected path
	 * @return true if the paths match
	 * @throws ProcessFinderException
	 *             If there was a problem listing running processes
	 * @throws ProcessFinderPermissionDeniedException
	 *             If the user does not have permission to access the requested
	 *             process info
	 */
	boolean isProcessRunning(int pid, String path) throws ProcessFinderException,
			ProcessFinderPermissionDeniedException;

}
