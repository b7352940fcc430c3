/*
 * Wires up a new uninstall command on each create() call. The parts are an option parser shared by
 * the context factory and the command, a validator that checks instances against the default
 * instance directory, and an executor that writes to standard output through an indenting stream.
 * The summary is read from UninstallCommand, so both report the same text.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class UninstallCommandFactory implements CommandFactory, InstanceLifecyleCommand {

	private static final String COMMAND_NAME = "uninstall";

	@Override
	public String getSummary() {
		return UninstallCommand.SUMMARY;
	}

	@Override
	public Command create() {
		IndentingPrintStream out = new IndentingPrintStream(System.out);

		// This one parser instance goes to both the context factory and the command, so parsing
		// and the command share one set of option definitions.
		UninstallOptionsParser optionParser = new UninstallOptionsParser();

		ContextFactory<UninstallContext> contextFactory = new UninstallContextFactory(optionParser);

		// Resolved once here and fixed into the validator; the executor resolves the default again
		// when it runs.
		File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
		InstancesFactory instancesFactory = new StandardInstancesFactory();
		ContextValidator<UninstallContext> contextValidator = new UninstallContextValidator(instancesFactory, defaultInstanceDirectory);

		CommandExecutor<UninstallContext> commandExecutor = new UninstallCommandExecutor(out);
		return new UninstallCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
	}

}
