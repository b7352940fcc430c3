/*
 * Wires the reinstall command together: create() builds a fresh output stream, option parser,
 * context factory, validator and executor and hands them to a new ReinstallCommand. The same
 * option parser feeds both the context factory and the command, and one InstancesFactory and one
 * default instance directory are shared by validator and executor, so both resolve instances the
 * same way.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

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

public class ReinstallCommandFactory implements CommandFactory, InstanceLifecyleCommand {
    
    private static final String COMMAND_NAME = "reinstall";

    /**
     * The summary is taken from ReinstallCommand, so it can be reported without building a
     * command.
     */
    public String getSummary() {
        return ReinstallCommand.SUMMARY;
    }

    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        
        ReinstallOptionsParser optionParser = new ReinstallOptionsParser();
        ContextFactory<ReinstallContext> contextFactory = new ReinstallContextFactory(optionParser);
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<ReinstallContext> contextValidator = new ReinstallContextValidator(instancesFactory, defaultInstanceDirectory);
        
        CommandExecutor<ReinstallContext> commandExecutor = new ReinstallCommandExecutor(out, defaultInstanceDirectory, instancesFactory);

        // Each call returns a new command with its own collaborators; nothing is kept between
        // calls.
        return new ReinstallCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
    }

}
