/*
 * Defines the support bundle command, which gathers the diagnostic files of one instance into a
 * zip archive. Parsing, validation and execution come from the collaborators passed to
 * AbstractCommand.
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;

import joptsimple.OptionParser;

public class SupportBundleCommand extends AbstractCommand<SupportBundleContext> implements AdministrativeToolingCommand {

    public static final String SUMMARY = "Creates a zip archive of common files needed for diagnostics";

    SupportBundleCommand(String commandName, ContextFactory<SupportBundleContext> contextFactory,
        ContextValidator<SupportBundleContext> contextValidator, CommandExecutor<SupportBundleContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }

    /**
     * Unlike StopCommand, the usage always names an <instance-name> operand, whichever script
     * launched the tool.
     */
    public String getUsage() {
        return getHelp("<instance-name>");
    }

}
