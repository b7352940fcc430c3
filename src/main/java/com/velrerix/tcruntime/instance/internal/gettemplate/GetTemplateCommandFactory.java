/*
 * Builds a fresh get-template command on each create call, one option parser being shared by the
 * context factory and the command, with the executor printing through an indenting wrapper around
 * System.out.
 */
package com.velrerix.tcruntime.instance.internal.gettemplate;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

/**
 * Builds the "get-template" command.
 */
public class GetTemplateCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    private static final String COMMAND_NAME = "get-template";

    @Override
    public String getSummary() {
        // Reuses the command's constant so the summary here matches the one the command reports.
        return GetTemplateCommand.SUMMARY;
    }

    @Override
    public Command create() {
        GetTemplateOptionsParser optionParser = new GetTemplateOptionsParser();
        // Everything is checked while the arguments are parsed, so there is nothing left to validate.
        ContextValidator<GetTemplateContext> contextValidator = context -> { };
        return new GetTemplateCommand(COMMAND_NAME, new GetTemplateContextFactory(optionParser), contextValidator,
                new GetTemplateCommandExecutor(new IndentingPrintStream(System.out)), optionParser);
    }
}
