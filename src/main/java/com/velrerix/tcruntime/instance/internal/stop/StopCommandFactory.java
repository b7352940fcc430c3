/*
 * Assembles a ready-to-run stop command on each create() call. One StopOptionsParser feeds both
 * the context factory and the command, so parsing and help text describe the same options. One
 * InstancesFactory and one default instance directory go to both the validator and the executor,
 * so both look for an instance in the same place. Output goes to System.out through an
 * IndentingPrintStream.
 */
package com.velrerix.tcruntime.instance.internal.stop;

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

public class StopCommandFactory implements CommandFactory, InstanceLifecyleCommand {

    private static final String COMMAND_NAME = "stop";

    /**
     * Reuses StopCommand.SUMMARY, so the summary is available without calling create().
     */
    public String getSummary() {
        return StopCommand.SUMMARY;
    }

    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        StopOptionsParser optionParser = new StopOptionsParser();
        ContextFactory<StopContext> contextFactory = new StopContextFactory(optionParser);
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<StopContext> contextValidator = new StopContextValidator(instancesFactory, defaultInstanceDirectory);
        CommandExecutor<StopContext> commandExecutor = new StopCommandExecutor(out, defaultInstanceDirectory, instancesFactory);
        return new StopCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
    }

}
