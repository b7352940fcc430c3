/*
 * Assembles the version command by wiring an options parser, a context factory, a validator and an
 * executor around it. The same parser instance goes both to the context factory and to the
 * command. The validator and executor share one instances factory and one default instance
 * directory, so both resolve an instance name to the same location.
 */
package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.GeneralCommand;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

/**
 * Factory implementation that builds the version command.
 */
public class VersionCommandFactory implements CommandFactory, GeneralCommand {    
	private static final String COMMAND = "version";

	/** {@inheritDoc} */
    public String getSummary() {
        return VersionCommand.SUMMARY;
    }

    /** {@inheritDoc} */
    public Command create() {

        VersionOptionsParser optionParser = new VersionOptionsParser();
        ContextFactory<VersionContext> contextFactory = new VersionContextFactory(optionParser);

        // The default directory is computed once here and handed to both validator and executor,
        // so they cannot disagree about where instances live.
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<VersionContext> contextValidator = new VersionContextValidator(instancesFactory, defaultInstanceDirectory);

        // Output goes to standard output through an indenting stream.
        CommandExecutor<VersionContext> commandExecutor =
            new VersionCommandExecutor(new IndentingPrintStream(System.out), defaultInstanceDirectory, instancesFactory);

        return new VersionCommand(COMMAND, contextFactory, contextValidator, commandExecutor, optionParser);
    }
}
