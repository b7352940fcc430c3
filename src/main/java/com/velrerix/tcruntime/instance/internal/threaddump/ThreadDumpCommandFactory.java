/*
 * Wires up the thread-dump command under the name thread-dump. One option parser is shared by the
 * context factory and the command. One default instance directory and one instances factory are
 * shared by the validator and the executor, so validation and execution resolve instances the same
 * way. Progress output goes to standard output through an indenting print stream.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class ThreadDumpCommandFactory implements CommandFactory, AdministrativeToolingCommand {

    private static final String COMMAND_NAME = "thread-dump";
    
    /**
     * Reuses the command's constant, so the command listing and the command itself report the same
     * text.
     */
    public String getSummary() {
      return ThreadDumpCommand.SUMMARY;
    }

    /**
     * Each call builds a fresh, independent set of collaborators; nothing is cached between
     * commands.
     */
    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        ThreadDumpOptionsParser optionParser = new ThreadDumpOptionsParser();
        ContextFactory<ThreadDumpContext> contextFactory = new ThreadDumpContextFactory(optionParser);
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<ThreadDumpContext> contextValidator = new ThreadDumpContextValidator(defaultInstanceDirectory, instancesFactory);
        CommandExecutor<ThreadDumpContext> commandExecutor = new ThreadDumpCommandExecutor(out, defaultInstanceDirectory, instancesFactory);
        return new ThreadDumpCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
    }

}
