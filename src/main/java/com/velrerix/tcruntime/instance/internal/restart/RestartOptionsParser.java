/*
 * Declares the two options that only restart takes, on top of those from
 * AbstractInstanceOptionsParser; the context factory reads them through these package-visible
 * specs.
 */
package com.velrerix.tcruntime.instance.internal.restart;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import joptsimple.OptionSpec;

final class RestartOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * Both options take an integer argument and fall back to 5 and 2 seconds when omitted.
     */
    final OptionSpec<Integer> timeoutOption = accepts("timeout",
        "Time in seconds to wait for graceful stop before a forced termination.")
        .withRequiredArg().ofType(Integer.class).describedAs("timeout").defaultsTo(5);

    final OptionSpec<Integer> waitOption = accepts("wait",
        "Time in seconds to wait for instance to start before checking if it has started.")
        .withRequiredArg().ofType(Integer.class).describedAs("wait").defaultsTo(2);

}
