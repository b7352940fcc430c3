/*
 * Wires the info command's parts together on each call to create. One option parser goes to both
 * the context factory and the command. One default instance directory and one InstancesFactory go
 * to both the validator and the executor. Each call builds a fresh set, so commands from separate
 * calls share no objects.
 */
package com.velrerix.tcruntime.instance.internal.info;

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

public class InfoCommandFactory implements CommandFactory, InstanceLifecyleCommand {

    private static final String COMMAND_NAME = "info";

    public String getSummary() {
        return InfoCommand.SUMMARY;
    }

    public Command create() {
        // Output is written to standard output through an indenting wrapper.
        IndentingPrintStream out = new IndentingPrintStream(System.out);

        // The same parser instance is handed to the context factory and to InfoCommand, so the
        // options it declares are the ones that get parsed.
        InfoOptionsParser optionParser = new InfoOptionsParser();
        ContextFactory<InfoContext> contextFactory = new InfoContextFactory(optionParser);
        // Read once here and passed to both the validator and the executor, so both fall back to
        // the same directory.
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<InfoContext> contextValidator = new InfoContextValidator(instancesFactory, defaultInstanceDirectory);

        CommandExecutor<InfoContext> commandExecutor = new InfoCommandExecutor(out, defaultInstanceDirectory, instancesFactory);

        return new InfoCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
    }

}
