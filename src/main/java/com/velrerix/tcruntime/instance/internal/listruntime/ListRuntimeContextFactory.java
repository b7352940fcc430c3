/*
 * Parses list-runtimes arguments with the shared options parser. Joptsimple parse errors and any
 * positional arguments become UsageException. The optional runtimes directory is stored in the
 * context.
 */
package com.velrerix.tcruntime.instance.internal.listruntime;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Reads the list-runtimes command line, which takes no arguments.
 */
final class ListRuntimeContextFactory extends AbstractContextFactory implements ContextFactory<ListRuntimeContext> {

    private final ListRuntimeOptionsParser optionsParser;

    ListRuntimeContextFactory(ListRuntimeOptionsParser optionsParser) {
        this.optionsParser = optionsParser;
    }

    @Override
    public ListRuntimeContext create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            options = optionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // Since -r takes its directory as an option argument, any remaining word is an extra
        // argument and fails here.
        if (!options.nonOptionArguments().isEmpty()) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }
        // Holds null when -r is omitted, and the executor passes that value on unchanged.
        return new ListRuntimeContext(getRuntimeDirectoryOption(options, optionsParser.runtimesDirectoryOption));
    }
}
