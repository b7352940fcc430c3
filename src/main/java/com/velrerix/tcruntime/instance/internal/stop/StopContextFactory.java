package com.velrerix.tcruntime.instance.internal.stop;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Parses the stop command arguments to typed values.
 */
public class StopContextFactory extends AbstractContextFactory implements ContextFactory<StopContext> {

    StopOptionsParser stopOptionsParser;

    /**
     * Internal constructor for preparing the context.  For runtime use, return
     * the StopContext via {@link StopCommandFactory}.
     * 
     * @see StopCommandFactory
     */
    public StopContextFactory(StopOptionsParser optionParser) {
        this.stopOptionsParser = optionParser;
    }

    /**
     * Turns raw arguments into a StopContext. Parser errors become UsageException so they are
     * reported as a usage problem.
     */
    public StopContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = stopOptionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // The timeout always has a value because the option defaults to 5, so getIntegerOption
        // sees one even when --timeout is absent.
        return new StopContext(getInstanceName(optionSet), getInstanceDirectoryOption(optionSet, stopOptionsParser.instanceDirectoryOption),
            getIntegerOption(optionSet, stopOptionsParser.timeoutOption));
    }

}
