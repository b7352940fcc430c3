/*
 * Defines the create-from-file command: the base AbstractCommand drives the supplied context
 * factory, validator and executor, and this subclass only supplies the summary and usage text.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

public class CreateFromFileCommand extends AbstractCommand<AbstractCreateContext> implements InstanceProvisioningCommand {

    /**
     * Shared with CreateFromFileCommandFactory so the factory can report the summary without
     * building a command.
     */
    static final String SUMMARY = "Creates a new instance from a instance descriptor properties file";

    CreateFromFileCommand(String commandName, ContextFactory<AbstractCreateContext> contextFactory, ContextValidator<AbstractCreateContext> contextValidator, CommandExecutor<AbstractCreateContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // Usage shows one positional descriptor file argument, matching the single non-option
        // argument the context factory requires.
        return getHelp("<instance-descriptor-file>");
    }
}
