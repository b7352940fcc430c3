/*
 * Registers the apply-template command by passing its context factory, validator, executor and
 * option parser unchanged to AbstractCommand, adding only the help text; the usage names one
 * positional argument, the instance to change.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

final class ApplyTemplateCommand extends AbstractCommand<ApplyTemplateContext>
        implements InstanceProvisioningCommand {

    public static final String SUMMARY = "Applies a template to an existing instance";

    ApplyTemplateCommand(
            String commandName, 
            ContextFactory<ApplyTemplateContext>contextFactory,
            ContextValidator<ApplyTemplateContext> contextValidator, 
            CommandExecutor<ApplyTemplateContext> commandExecutor,
            OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // The placeholder string is handed to the inherited getHelp and shows the single argument
        // that the command line must supply.
        return getHelp("<instance-name>");
    }

}
