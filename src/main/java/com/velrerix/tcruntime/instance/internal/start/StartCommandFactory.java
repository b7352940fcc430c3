/*
 * Wires up a new start command each time create() is called. One option parser is shared by the
 * context factory and the command, and one default directory and one InstancesFactory are shared
 * by the validator and the executor. Parsing, validation and execution therefore agree on both the
 * options and the directory.
 */
package com.velrerix.tcruntime.instance.internal.start;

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

public class StartCommandFactory implements CommandFactory, InstanceLifecyleCommand {

	private static final String COMMAND_NAME = "start";

	@Override
	public String getSummary() {
		return StartCommand.SUMMARY;
	}

	@Override
	public Command create() {
		// Output goes to System.out through an indenting stream, which only the executor writes
		// to.
		IndentingPrintStream out = new IndentingPrintStream(System.out);
		StartOptionsParser optionParser = new StartOptionsParser();
		ContextFactory<StartContext> contextFactory = new StartContextFactory(optionParser);
		// Looked up once per create() call and given to both the validator and the executor, so
		// the directory that was checked is the one that gets used.
		File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
		InstancesFactory instancesFactory = new StandardInstancesFactory();
		ContextValidator<StartContext> contextValidator = new StartContextValidator(instancesFactory, defaultInstanceDirectory);
		CommandExecutor<StartContext> commandExecutor = new StartCommandExecutor(out, defaultInstanceDirectory, instancesFactory);
		// The command gets the same parser instance the context factory parses with, so the help
		// text lists exactly the options that are accepted.
		return new StartCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
	}

}
