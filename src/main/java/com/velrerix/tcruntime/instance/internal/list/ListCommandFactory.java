/*
 * Assembles the list command from its stages: one option parser feeds the context factory and the
 * command itself. The validator and the executor both receive the same default instances
 * directory, and the executor prints through an indenting stream over standard output.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

/**
 * Builds the "list" command.
 */
public class ListCommandFactory implements CommandFactory, InstanceLifecyleCommand {

    private static final String COMMAND_NAME = "list";

    @Override
    public String getSummary() {
        return ListCommand.SUMMARY;
    }

    @Override
    public Command create() {
        ListOptionsParser optionParser = new ListOptionsParser();
        // Read once per create() call and shared, so validation and execution fall back to the
        // same directory when none is given.
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        return new ListCommand(COMMAND_NAME, new ListContextFactory(optionParser), new ListContextValidator(defaultInstanceDirectory),
                new ListCommandExecutor(new IndentingPrintStream(System.out), defaultInstanceDirectory, instancesFactory), optionParser);
    }
}
