/*
 * Adds a --wait option, in seconds, to the shared instance options.
 */
package com.velrerix.tcruntime.instance.internal.start;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import joptsimple.OptionSpec;

final class StartOptionsParser extends AbstractInstanceOptionsParser {

	final OptionSpec<Integer> waitOption;
	
    StartOptionsParser() {
    	// Requires an integer argument and defaults to 2, so the context factory always gets a
    	// value even when --wait is absent.
    	waitOption = accepts("wait",
				"Time in seconds to wait for instance to start before checking if it has started.").withRequiredArg().ofType(
    			Integer.class).describedAs("wait").defaultsTo(2);
    }
}
