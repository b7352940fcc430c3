package com.velrerix.tcruntime.instance.internal.os;

import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.ProcessRunner;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.StringUtils;

import java.io.IOException;
import java.util.List;

/**
 * Shared helpers for ProcessFinder implementations. They run a listing command with the pid
 * appended and scan its output lines.
 */
public abstract class AbstractProcessFinder implements ProcessFinder {

	/**
	 * Takes two arguments: the command joined by spaces, then a detail such as the return code or
	 * an exception message.
	 */
	private static final String GENERIC_PROCESS_LIST_EXCEPTION_MESSAGE = "Unable to obtain a list of processes. This may indicate"
			+ "that the required command is missing or a permission issue. The command we attmped to use is '%s'. %s";

	/**
	 * Matches a string against the produced process list.
	 * 
	 * @param commandOutput
	 *            The command's output.
	 * @param stringToMatch
	 *            The string to look for in the output lines.
	 * @return true if any line contains the string, false otherwise.
	 */
	protected boolean matchStringsToLine(List<String> commandOutput, String stringToMatch) {
		// This is a plain, case-sensitive substring test on each line. An empty list returns
		// false.
		for (String line : commandOutput) {
			if (line.contains(stringToMatch))
				return true;
		}
		return false;
	}

	/**
	 * Run the process listing command for the given pid and return its output
	 * lines.
	 * 
	 * @throws ProcessFinderException
	 * @throws ProcessFinderPermissionDeniedException
	 */
	protected List<String> runListProcessCommand(String[] command, int pid) throws ProcessFinderException,
			ProcessFinderPermissionDeniedException {
		LineCollectingOutputWriter[] stdErr = new LineCollectingOutputWriter[1];
		LineCollectingOutputWriter[] stdOut = new LineCollectingOutputWriter[1];
		stdOut[0] = new LineCollectingOutputWriter();
		stdErr[0] = new LineCollectingOutputWriter();
		// Both streams are captured, but only the stdout lines are returned. The stderr lines are
		// never read here.
		ProcessRunner processRunner = new StandardProcessRunner(stdOut, stdErr);
		// The pid always goes last. For example, {"ps", "ww", "-p"} with pid 42 becomes {"ps",
		// "ww", "-p", "42"}.
		String[] newCommandLine = new String[command.length + 1];
		newCommandLine[newCommandLine.length - 1] = String.valueOf(pid);
		System.arraycopy(command, 0, newCommandLine, 0, command.length);
		try {
			int returnCode = processRunner.run(newCommandLine);

			// handle pargs fail on access for SunOS
			if (returnCode == 1 && command[0].equals("pargs")) {
				throw new ProcessFinderPermissionDeniedException(String.format("Permission denied for pid '%s'.", pid));
			}

			// Any nonzero code other than the pargs case above is a general failure, with the code
			// added to the message.
			if (returnCode != 0) {
				throw new ProcessFinderException(String.format(GENERIC_PROCESS_LIST_EXCEPTION_MESSAGE, StringUtils
						.arrayToListSeparatedBySpaces(command), String.format("Process Return Code: %s", returnCode)));
			}
			return stdOut[0].getLines();
		} catch (IOException e) {
			// IO and interrupt failures become ProcessFinderException, carrying only the caught
			// exception's message.
			throw new ProcessFinderException(String.format(GENERIC_PROCESS_LIST_EXCEPTION_MESSAGE, StringUtils
					.arrayToListSeparatedBySpaces(command), e.getMessage()));
		} catch (InterruptedException e) {
			throw new ProcessFinderException(String.format(GENERIC_PROCESS_LIST_EXCEPTION_MESSAGE, StringUtils
					.arrayToListSeparatedBySpaces(command), e.getMessage()));
		}
	}

}
