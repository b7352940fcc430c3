/*
 * Turns the list command's arguments into a ListContext. The shared parser reads the options, and
 * parse failures become usage errors. Any leftover positional argument is rejected. The instances
 * directory option, which may be absent, goes into the context.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Reads the list command line, which takes no arguments.
 */
final class ListContextFactory extends AbstractContextFactory implements ContextFactory<ListContext> {

    private final ListOptionsParser optionsParser;

    ListContextFactory(ListOptionsParser optionsParser) {
        this.optionsParser = optionsParser;
    }

    @Override
    public ListContext create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            options = optionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // Positional words such as an extra name fail here rather than being ignored.
        if (!options.nonOptionArguments().isEmpty()) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }
        return new ListContext(getInstanceDirectoryOption(options, optionsParser.instanceDirectoryOption));
    }
}
