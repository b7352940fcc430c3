/*
 * Builds a fresh run command each time create is called. One RunOptionsParser serves both the
 * context factory and the command. The validator and the executor share one default instance
 * directory and one InstancesFactory, so they resolve instances the same way. getSummary returns
 * RunCommand's OS-dependent summary without building anything.
 */
package com.velrerix.tcruntime.instance.internal.run;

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

public class RunCommandFactory implements CommandFactory, InstanceLifecyleCommand {

    private static final String COMMAND_NAME = "run";

    public String getSummary() {
        return RunCommand.SUMMARY;
    }

    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        // The context factory reads the instance-directory spec from this same parser, so it must
        // also be the one given to RunCommand.
        RunOptionsParser optionsParser = new RunOptionsParser();
        ContextFactory<RunContext> contextFactory = new RunContextFactory(optionsParser);
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<RunContext> contextValidator = new RunContextValidator(instancesFactory,
            defaultInstanceDirectory);
        CommandExecutor<RunContext> commandExecutor = new RunCommandExecutor(out,
            defaultInstanceDirectory, instancesFactory);
        return new RunCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor,
            optionsParser);
    }

}
