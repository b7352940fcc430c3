/*
 * Builds the "support-bundle" command by wiring together an options parser, a context factory, a
 * validator and an executor. The same parser object goes both to the context factory, which turns
 * arguments into a SupportBundleContext, and to the command itself. The validator and the executor
 * share one default instance directory and one InstancesFactory, so both resolve instances against
 * the same place when the context names no directory.
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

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

public class SupportBundleCommandFactory implements CommandFactory, AdministrativeToolingCommand {

    private static final String COMMAND_NAME = "support-bundle";

    @Override
    public String getSummary() {
        return SupportBundleCommand.SUMMARY;
    }

    /**
     * Each call builds a fresh set of collaborators, and none of them is shared with earlier
     * commands; output is written to standard output through an indenting stream.
     */
    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);

        SupportBundleOptionsParser optionParser = new SupportBundleOptionsParser();
        ContextFactory<SupportBundleContext> contextFactory = new SupportBundleContextFactory(optionParser);

        // Resolved once here so that validation and execution fall back to the same directory.
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        ContextValidator<SupportBundleContext> contextValidator = new SupportBundleContextValidator(
            defaultInstanceDirectory, instancesFactory);
        CommandExecutor<SupportBundleContext> commandExecutor = new SupportBundleCommandExecutor(out,
            defaultInstanceDirectory, instancesFactory);

        return new SupportBundleCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor,
            optionParser);
    }
}
