/*
 * Defines the list command, which takes no positional argument: construction goes straight to the
 * base class, and this class supplies only the summary and the usage text.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;

import joptsimple.OptionParser;

/**
 * The "list" command, which lists the instances in an instances directory.
 */
public final class ListCommand extends AbstractCommand<ListContext> implements InstanceLifecyleCommand {

    /**
     * Kept public so code building the command list can show it without creating the command.
     */
    public static final String SUMMARY = "Lists the tc Runtime instances in the instances directory";

    ListCommand(String commandName, ContextFactory<ListContext> contextFactory, ContextValidator<ListContext> contextValidator,
            CommandExecutor<ListContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        return getHelp();
    }
}
