/*
 * Creates a fresh list-runtimes command on each create() call. One option parser is wired into
 * both the context factory and the command, the validator does nothing, and the executor prints to
 * standard output.
 */
package com.velrerix.tcruntime.instance.internal.listruntime;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

/**
 * Builds the "list-runtimes" command.
 */
public class ListRuntimeCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    private static final String COMMAND_NAME = "list-runtimes";

    @Override
    public String getSummary() {
        return ListRuntimeCommand.SUMMARY;
    }

    @Override
    public Command create() {
        // The same parser instance must reach the context factory, because the factory reads its
        // runtimesDirectoryOption field to find the value.
        ListRuntimeOptionsParser optionParser = new ListRuntimeOptionsParser();
        // Everything is checked while the arguments are parsed, so there is nothing left to validate.
        ContextValidator<ListRuntimeContext> contextValidator = context -> { };
        return new ListRuntimeCommand(COMMAND_NAME, new ListRuntimeContextFactory(optionParser), contextValidator,
                new ListRuntimeCommandExecutor(new IndentingPrintStream(System.out)), optionParser);
    }
}
