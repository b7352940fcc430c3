/*
 * Defines the get-template command: construction goes straight to the base class, and this class
 * supplies only the summary and a usage line naming the single <template-name> argument.
 */
package com.velrerix.tcruntime.instance.internal.gettemplate;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

/**
 * The "get-template" command, which downloads the newest suitable version of a template and unpacks it into the templates directory.
 */
public final class GetTemplateCommand extends AbstractCommand<GetTemplateContext> implements InstanceProvisioningCommand {

    /**
     * Also returned by GetTemplateCommandFactory.getSummary, so both places report the same text.
     */
    public static final String SUMMARY = "Downloads a template from the repository into the templates directory";

    GetTemplateCommand(String commandName, ContextFactory<GetTemplateContext> contextFactory, ContextValidator<GetTemplateContext> contextValidator,
            CommandExecutor<GetTemplateContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        return getHelp("<template-name>");
    }
}
