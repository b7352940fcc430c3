/*
 * Binds the list-templates command name to its context factory, validator, executor and parser,
 * and hands them to the AbstractCommand base. The context type is Void because the command carries
 * no per-run data.
 */
package com.velrerix.tcruntime.instance.internal.listtemplate;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

/**
 * The "list-templates" command, which lists the templates in the repository that suit this tc Server version and edition.
 */
public final class ListTemplateCommand extends AbstractCommand<Void> implements InstanceProvisioningCommand {

    /**
     * Shared with ListTemplateCommandFactory, which reports it without building a command.
     */
    public static final String SUMMARY = "Lists the templates in the repository that suit this tc Server";

    ListTemplateCommand(String commandName, ContextFactory<Void> contextFactory, ContextValidator<Void> contextValidator,
            CommandExecutor<Void> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // No positional argument appears in the usage, matching the context factory's rejection of
        // any.
        return getHelp();
    }
}
