/*
 * Binds the list-runtimes command name to its context factory, validator, executor and option
 * parser, and passes them to the AbstractCommand base. This class itself supplies only the summary
 * and usage text.
 */
package com.velrerix.tcruntime.instance.internal.listruntime;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

/**
 * The "list-runtimes" command, which lists the tc Runtimes in the repository and marks those already installed.
 */
public final class ListRuntimeCommand extends AbstractCommand<ListRuntimeContext> implements InstanceProvisioningCommand {

    /**
     * Also returned by ListRuntimeCommandFactory.getSummary, so the summary can be shown without
     * building the command.
     */
    public static final String SUMMARY = "Lists the tc Runtimes in the repository";

    ListRuntimeCommand(String commandName, ContextFactory<ListRuntimeContext> contextFactory, ContextValidator<ListRuntimeContext> contextValidator,
            CommandExecutor<ListRuntimeContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // The usage has no positional part, since the context factory rejects any.
        return getHelp();
    }
}
