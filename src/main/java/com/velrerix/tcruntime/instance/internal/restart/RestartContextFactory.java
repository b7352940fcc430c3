/*
 * Turns command-line arguments into a RestartContext. It parses them with the restart option
 * parser, then reads the instance name, directory, timeout and wait through helpers inherited from
 * AbstractContextFactory.
 */
package com.velrerix.tcruntime.instance.internal.restart;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class RestartContextFactory extends AbstractContextFactory implements
    ContextFactory<RestartContext> {

    RestartOptionsParser restartOptionsParser;

    public RestartContextFactory(RestartOptionsParser optionParser) {
        restartOptionsParser = optionParser;
    }

    public RestartContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = restartOptionsParser.parse(arguments);
        }
        catch (OptionException e) {
            // A jopt-simple parse failure is rethrown as a UsageException that keeps only its
            // message.
            throw new UsageException(e.getMessage());
        }
        // The timeout and wait specs declare defaults of 5 and 2 seconds in RestartOptionsParser.
        return new RestartContext(
            getInstanceName(optionSet),
            getInstanceDirectoryOption(optionSet, restartOptionsParser.instanceDirectoryOption),
            getIntegerOption(optionSet, restartOptionsParser.timeoutOption),
            getIntegerOption(optionSet, restartOptionsParser.waitOption));
    }
}
