/*
 * Builds a fresh get-runtime command on each create call. One option parser is shared by the
 * context factory, which reads the arguments with it, and by the command itself, while the
 * executor's output goes through an indenting wrapper around System.out.
 */
package com.velrerix.tcruntime.instance.internal.getruntime;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

/**
 * Builds the "get-runtime" command.
 */
public class GetRuntimeCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    private static final String COMMAND_NAME = "get-runtime";

    @Override
    public String getSummary() {
        // Reuses the command's constant so the summary here matches the one the command reports.
        return GetRuntimeCommand.SUMMARY;
    }

    @Override
    public Command create() {
        GetRuntimeOptionsParser optionParser = new GetRuntimeOptionsParser();
        // Everything is checked while the arguments are parsed, so there is nothing left to validate.
        ContextValidator<GetRuntimeContext> contextValidator = context -> { };
        return new GetRuntimeCommand(COMMAND_NAME, new GetRuntimeContextFactory(optionParser), contextValidator,
                new GetRuntimeCommandExecutor(new IndentingPrintStream(System.out)), optionParser);
    }
}
