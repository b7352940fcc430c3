/*
 * Runs a command line, returning its exit code or throwing IOException/InterruptedException.
 */
package com.velrerix.tcruntime.instance.internal.processrunner;

import java.io.IOException;

public interface ProcessRunner {
	public int run(String[] commandLine) throws IOException, InterruptedException;
}
