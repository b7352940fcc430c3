/*
 * Plain create command: it hands the context factory, validator, executor and option parser to the
 * command base class and only supplies its summary and usage text.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

final class CreateCommand extends AbstractCommand<AbstractCreateContext> implements InstanceProvisioningCommand {
    CreateCommand(String commandName, ContextFactory<AbstractCreateContext> contextFactory, ContextValidator<AbstractCreateContext> contextValidator,
        CommandExecutor<AbstractCreateContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    //
    // Command implementation
    //

    public static final String SUMMARY = "Creates a new instance";
    
    /**
     * SUMMARY is public so the factory can report the same text without building a command.
     */
    public String getSummary() {
        return SUMMARY;
    }

    /**
     * The usage help is built around the single positional placeholder <instance-name>.
     */
    public String getUsage() {
        return getHelp("<instance-name>");
    }
}
