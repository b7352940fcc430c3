/*
 * Defines the get-runtime command: the name, context factory, validator, executor and option
 * parser all go straight to the base class, and this class adds only the summary and a usage line
 * naming the single <version> argument.
 */
package com.velrerix.tcruntime.instance.internal.getruntime;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

/**
 * The "get-runtime" command, which downloads a tc Runtime and unpacks it into the runtimes directory.
 */
public final class GetRuntimeCommand extends AbstractCommand<GetRuntimeContext> implements InstanceProvisioningCommand {

    /**
     * Also returned by GetRuntimeCommandFactory.getSummary, so the command list and the command
     * itself show the same text.
     */
    public static final String SUMMARY = "Downloads a tc Runtime from the repository into the runtimes directory";

    GetRuntimeCommand(String commandName, ContextFactory<GetRuntimeContext> contextFactory, ContextValidator<GetRuntimeContext> contextValidator,
            CommandExecutor<GetRuntimeContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        return getHelp("<version>");
    }
}
