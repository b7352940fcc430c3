/*
 * Adds an integer --timeout option, defaulting to 5 seconds, to the options inherited from
 * AbstractInstanceOptionsParser.
 */
package com.velrerix.tcruntime.instance.internal.stop;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import joptsimple.OptionSpec;

final class StopOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * Package-private so StopContextFactory can read the parsed value.
     */
    final OptionSpec<Integer> timeoutOption;

    StopOptionsParser() {
        timeoutOption = accepts("timeout", "Time in seconds to wait for graceful stop before a forced termination.")
            .withRequiredArg().ofType(Integer.class).describedAs("timeout").defaultsTo(5);
    }

}
