/*
 * Defines the uninstall command by handing its name, context factory, validator, executor and
 * option parser to AbstractCommand, and adds only the summary and usage text. The usage shows an
 * instance-name argument only when ScriptIdentityUtils.isTcServerScript() returns true.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class UninstallCommand extends AbstractCommand<UninstallContext> implements InstanceLifecyleCommand {

	public static final String SUMMARY = "Uninstalls the Windows Service for this instance.";
	
	/**
	 * Package-private, so only code in this package, such as UninstallCommandFactory.create(), can
	 * build the command.
	 */
	UninstallCommand(String commandName, ContextFactory<UninstallContext> contextFactory,
			ContextValidator<UninstallContext> contextValidator, CommandExecutor<UninstallContext> commandExecutor,
			OptionParser optionParser) {
		super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
	}

	@Override
	public String getSummary() {
		return SUMMARY;
	}

	@Override
	public String getUsage() {
        // The help gets the <instance-name> placeholder only when isTcServerScript() is true;
        // otherwise the bare help is returned.
        if (!ScriptIdentityUtils.isTcServerScript()) {
            return getHelp();
        }

		return getHelp("<instance-name>");
	}

}
