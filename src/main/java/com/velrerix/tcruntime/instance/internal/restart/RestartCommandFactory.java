/*
 * Builds a fresh restart command each time create is called. One RestartOptionsParser is shared by
 * the context factory and the command. One default instance directory and one InstancesFactory are
 * shared by the validator and the executor, so the checks and the restart look in the same place.
 * getSummary returns RestartCommand's summary without building anything.
 */
package com.velrerix.tcruntime.instance.internal.restart;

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

public class RestartCommandFactory implements CommandFactory, InstanceLifecyleCommand {

    private static final String COMMAND_NAME = "restart";

    public String getSummary() {
        return RestartCommand.SUMMARY;
    }

    public Command create() {
        // The output stream wraps System.out and goes only to the executor.
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        // This same parser object must reach both RestartContextFactory and RestartCommand,
        // because the context factory reads its option specs from it.
        RestartOptionsParser optionParser = new RestartOptionsParser();
        ContextFactory<RestartContext> contextFactory = new RestartContextFactory(optionParser);
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<RestartContext> contextValidator = new RestartContextValidator(
            instancesFactory, defaultInstanceDirectory);
        CommandExecutor<RestartContext> commandExecutor = new RestartCommandExecutor(out,
            defaultInstanceDirectory, instancesFactory);
        return new RestartCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor,
            optionParser);
    }

}
