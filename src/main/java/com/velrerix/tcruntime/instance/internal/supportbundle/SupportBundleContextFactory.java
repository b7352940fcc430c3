/*
 * Turns command-line arguments into a SupportBundleContext. It parses them with the shared options
 * parser, then reads the instance name, directory, include list and exclude list through helpers
 * inherited from AbstractContextFactory.
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class SupportBundleContextFactory extends AbstractContextFactory implements
        ContextFactory<SupportBundleContext> {

    SupportBundleOptionsParser supportBundleOptionsParser;

    public SupportBundleContextFactory(SupportBundleOptionsParser optionParser) {
        this.supportBundleOptionsParser = optionParser;
    }

    public SupportBundleContext create(String[] arguments) throws UsageException {

        OptionSet optionSet = null;
        try {
            optionSet = supportBundleOptionsParser.parse(arguments);
        } catch (OptionException e) {
            // Rethrown as a UsageException with the same message, covering any unknown option or
            // missing argument; the original exception is not chained as the cause.
            throw new UsageException(e.getMessage());
        }

        // Reads the option specs straight from the parser fields, so this must be the same parser
        // instance that produced optionSet.
        return new SupportBundleContext(getInstanceName(optionSet), getInstanceDirectoryOption(optionSet,
            supportBundleOptionsParser.instanceDirectoryOption), getStringOptions(optionSet,
            supportBundleOptionsParser.includeOption), getStringOptions(optionSet,
            supportBundleOptionsParser.excludeOption));
    }

}
