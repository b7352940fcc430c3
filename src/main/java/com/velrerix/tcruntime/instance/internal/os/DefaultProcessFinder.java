package com.velrerix.tcruntime.instance.internal.os;

import java.util.List;

/**
 * Picks a listing command from the name given by OSNameFinder. Unrecognised names, including
 * "unknown", get DEFAULT_PS_COMMAND.
 */
public class DefaultProcessFinder extends AbstractProcessFinder {

	private static final String[] DEFAULT_PS_COMMAND = { "ps", "ww", "-p" };

	private static final String[] WINDOWS_PS_COMMAND = { "tasklist", "/PID" };

	private static final String[] SUNOS_PS_COMMAND = { "pargs" };

	private static final String[] AIX_PS_COMMAND = { "ps", "a", "g", "ewww" };

	private static final String[] HPUX_PS_COMMAND = { "ps", "-p" };

	/**
	 * Check to see if the expected string can be found in the process listing
	 * for the given pid.
	 * 
	 */
	public boolean isProcessRunning(int pid, String stringToExpect) throws ProcessFinderException,
			ProcessFinderPermissionDeniedException {

		// Extract the OS name.
		String osName = OSNameFinder.getOsName();

		List<String> lines = runListProcessCommand(getPsCommand(osName), pid);

		// On HP-UX the process is assumed to be running once the command
		// succeeded.
		if (osName.equals("HP-UX")) {
			// The output is not inspected here, so stringToExpect has no effect on HP-UX.
			return true;
		}

		// if we only have one line then the only thing returned is the headers
		if (lines.size() > 1) {
			// The header line is still scanned, so a header containing stringToExpect also
			// matches.
			return matchStringsToLine(lines, stringToExpect);
		}

		return false;
	}

	/**
	 * Compares exactly and case-sensitively against the uname output or the fixed Windows name.
	 */
	private String[] getPsCommand(String osName) {
		if (osName.equals("Windows")) {
			return WINDOWS_PS_COMMAND;
		}
		if (osName.equals("SunOS")) {
			return SUNOS_PS_COMMAND;
		}
		if (osName.equals("AIX")) {
			return AIX_PS_COMMAND;
		}
		if (osName.equals("HP-UX")) {
			return HPUX_PS_COMMAND;
		}
		return DEFAULT_PS_COMMAND;
	}

}
