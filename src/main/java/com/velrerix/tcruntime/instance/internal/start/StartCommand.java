/*
 * Defines the "start" command, which starts a tc Runtime instance as a background process, by
 * handing a name, context factory, validator, executor and option parser to the shared command
 * base class. The class adds only the summary text and the usage line.
 */
package com.velrerix.tcruntime.instance.internal.start;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class StartCommand extends AbstractCommand<StartContext> implements InstanceLifecyleCommand {
	/**
	 * Public and static so the factory can report the summary without building a command.
	 */
	public static final String SUMMARY = "Starts a tc Runtime instance as a background process";

	StartCommand(String commandName, ContextFactory<StartContext> contextFactory, ContextValidator<StartContext> contextValidator,
			CommandExecutor<StartContext> commandExecutor, OptionParser optionParser) {
		super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
	}

	@Override
	public String getSummary() {
		return SUMMARY;
	}

	@Override
	public String getUsage() {
		// Outside the tc Server script the help is built with no positional argument. Inside it,
		// an "<instance-name>" placeholder is added to the usage.
		if (!ScriptIdentityUtils.isTcServerScript()) {
			return getHelp();
		}
		else {
			return getHelp("<instance-name>");
		}
	}
}
