/*
 * Parses run arguments with RunOptionsParser and builds a RunContext from the instance name and
 * the optional instance-directory option.
 */
package com.velrerix.tcruntime.instance.internal.run;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class RunContextFactory extends AbstractContextFactory implements ContextFactory<RunContext> {

    RunOptionsParser runOptionsParser;

    public RunContextFactory(RunOptionsParser optionParser) {
        runOptionsParser = optionParser;
    }

    public RunContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = runOptionsParser.parse(arguments);
        }
        catch (OptionException e) {
            // A jopt-simple parse failure is rethrown as a UsageException that keeps only its
            // message.
            throw new UsageException(e.getMessage());
        }
        return new RunContext(
            getInstanceName(optionSet),
            getInstanceDirectoryOption(optionSet, runOptionsParser.instanceDirectoryOption));
    }
}
