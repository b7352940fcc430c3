/*
 * Wires the install command's parts together on each call to create. The option parser, which also
 * declares the username option, goes to both the context factory and the command. One default
 * instance directory and one InstancesFactory go to both the validator and the executor. Each call
 * builds a fresh set.
 */
package com.velrerix.tcruntime.instance.internal.install;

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

public class InstallCommandFactory implements CommandFactory, InstanceLifecyleCommand {
    
    private static final String COMMAND_NAME = "install";

    public String getSummary() {
        return InstallCommand.SUMMARY;
    }

    public Command create() {
        // Output is written to standard output through an indenting wrapper.
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        
        // The same parser instance goes to the context factory and to InstallCommand, so the
        // parsed options match the declared ones, including username.
        InstallOptionsParser optionParser = new InstallOptionsParser();
        ContextFactory<InstallContext> contextFactory = new InstallContextFactory(optionParser);
        // Read once and shared by the validator and the executor, so both fall back to the same
        // directory.
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<InstallContext> contextValidator = new InstallContextValidator(instancesFactory, defaultInstanceDirectory);
        
        CommandExecutor<InstallContext> commandExecutor = new InstallCommandExecutor(out, defaultInstanceDirectory, instancesFactory);

        return new InstallCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
    }

}
