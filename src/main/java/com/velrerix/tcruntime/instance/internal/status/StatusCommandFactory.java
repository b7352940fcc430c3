/*
 * Wires up a new status command on each create() call. One option parser is shared by the context
 * factory and the command, and one default directory and one InstancesFactory are shared by the
 * validator and the executor. Parsing, help, checking and execution all therefore see the same
 * options and directory.
 */
package com.velrerix.tcruntime.instance.internal.status;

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

public class StatusCommandFactory implements CommandFactory, InstanceLifecyleCommand {

	private static final String COMMAND_NAME = "status";

	@Override
	public String getSummary() {
		return StatusCommand.SUMMARY;
	}

	@Override
	public Command create() {
		// Status output is written to System.out through an indenting stream owned by the
		// executor.
		IndentingPrintStream out = new IndentingPrintStream(System.out);
		StatusOptionsParser optionParser = new StatusOptionsParser();
		ContextFactory<StatusContext> contextFactory = new StatusContextFactory(optionParser);
		// Fetched once and passed to both the validator and the executor, so the directory
		// validated is the directory queried.
		File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
		InstancesFactory instancesFactory = new StandardInstancesFactory();
		ContextValidator<StatusContext> contextValidator = new StatusContextValidator(instancesFactory, defaultInstanceDirectory);
		CommandExecutor<StatusContext> commandExecutor = new StatusCommandExecutor(out, defaultInstanceDirectory, instancesFactory);
		// The parser passed here is the same instance the context factory uses, keeping the help
		// text and the accepted options in step.
		return new StatusCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
	}

}
