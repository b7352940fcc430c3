/*
 * Creates a fresh list-templates command on each create() call. One option parser reaches both the
 * context factory and the command, the validator does nothing, and the executor writes through an
 * indenting stream over standard output.
 */
package com.velrerix.tcruntime.instance.internal.listtemplate;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

/**
 * Builds the "list-templates" command.
 */
public class ListTemplateCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    private static final String COMMAND_NAME = "list-templates";

    @Override
    public String getSummary() {
        return ListTemplateCommand.SUMMARY;
    }

    @Override
    public Command create() {
        // Shared with the context factory so parsing and the command's help see the same option
        // set.
        ListTemplateOptionsParser optionParser = new ListTemplateOptionsParser();
        // Everything is checked while the arguments are parsed, so there is nothing left to validate.
        ContextValidator<Void> contextValidator = context -> { };
        return new ListTemplateCommand(COMMAND_NAME, new ListTemplateContextFactory(optionParser), contextValidator,
                new ListTemplateCommandExecutor(new IndentingPrintStream(System.out)), optionParser);
    }
}
