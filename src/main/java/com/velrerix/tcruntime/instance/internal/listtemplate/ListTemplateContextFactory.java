/*
 * Checks the list-templates command line only: joptsimple parse errors and any positional argument
 * become UsageException, and no context object is produced.
 */
package com.velrerix.tcruntime.instance.internal.listtemplate;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Reads the list-templates command line, which takes no arguments, so there is no context.
 */
final class ListTemplateContextFactory extends AbstractContextFactory implements ContextFactory<Void> {

    private final ListTemplateOptionsParser optionsParser;

    ListTemplateContextFactory(ListTemplateOptionsParser optionsParser) {
        this.optionsParser = optionsParser;
    }

    @Override
    public Void create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            options = optionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // Any positional word fails the command instead of being silently ignored.
        if (!options.nonOptionArguments().isEmpty()) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }
        // The Void context means the executor receives null and never reads it.
        return null;
    }
}
