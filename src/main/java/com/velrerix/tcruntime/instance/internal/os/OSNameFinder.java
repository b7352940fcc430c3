/*
 * Reports the operating system name used to pick a process-listing command. On the Windows family
 * it returns a fixed name without starting any process. On every other family it runs uname and
 * returns its one output line, or "unknown" when uname prints no lines or more than one. A
 * non-zero exit code, an IOException or an interruption becomes a ProcessFinderException whose
 * message carries the cause.
 */
package com.velrerix.tcruntime.instance.internal.os;

import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.ProcessRunner;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.io.IOException;

public final class OSNameFinder {

	private static final String EXCEPTION_MESSAGE = "Unable to determine the name of the operating system. %s";

	private static final String[] UNIX_COMMAND = { "uname" };

	private static final String WINDOWS_NAME = "Windows";

	/**
	 * Determines the name of the operating system.
	 * 
	 */
	public static String getOsName() throws ProcessFinderException {
		// The family check comes first so that no process is started at all on Windows.
		if (OsFamily.current() == OsFamily.WINDOWS) {
			return WINDOWS_NAME;
		} else {
			return runUnameCommand();
		}
	}

	/**
	 * Run the process to extract the name of the operating system.
	 * 
	 */
	private static String runUnameCommand() throws ProcessFinderException {
		LineCollectingOutputWriter[] stdErr = new LineCollectingOutputWriter[1];
		LineCollectingOutputWriter[] stdOut = new LineCollectingOutputWriter[1];
		stdOut[0] = new LineCollectingOutputWriter();
		stdErr[0] = new LineCollectingOutputWriter();
		// Both streams are collected into line writers, but only the stdout lines are read here.
		ProcessRunner processRunner = new StandardProcessRunner(stdOut, stdErr);
		try {
			int returnCode = processRunner.run(UNIX_COMMAND);
			if (returnCode != 0)
				throw new ProcessFinderException(String.format(EXCEPTION_MESSAGE, String.format(
						"Process Return Code: %s", returnCode)));

			// Anything other than a single line of output is treated as an
			// unknown operating system.
			if (stdOut[0].getLines().size() != 1)
				return "unknown";
			return stdOut[0].getLines().get(0);
		} catch (IOException e) {
			throw new ProcessFinderException(String.format(EXCEPTION_MESSAGE, e.getMessage()));
		} catch (InterruptedException e) {
			throw new ProcessFinderException(String.format(EXCEPTION_MESSAGE, e.getMessage()));
		}
	}

}
