/*
 * Assembles modify-version. The validator is given the runtimes found in the default runtime
 * directory. The executor gets a StandardVersionPinner that prints through an indenting stream.
 * Both share one instances factory and one default instances directory, so they resolve the same
 * instance root.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;

import java.io.File;

/**
 * Builds the "modify-version" command.
 */
public class ModifyVersionCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    private static final String COMMAND_NAME = "modify-version";

    @Override
    public String getSummary() {
        return ModifyVersionCommand.SUMMARY;
    }

    @Override
    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        ModifyVersionOptionsParser optionParser = new ModifyVersionOptionsParser();
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
        // Using one factory for both the validator and the executor keeps instance lookup
        // consistent between the check and the change.
        InstancesFactory instancesFactory = new StandardInstancesFactory();
        // The Versions set is built from the default runtime directory at create() time; the
        // validator may later add a user-given runtimes directory to it.
        return new ModifyVersionCommand(COMMAND_NAME, new ModifyVersionContextFactory(optionParser),
                new ModifyVersionContextValidator(instancesFactory, defaultInstanceDirectory,
                        new StandardVersionsFactory().create(DirectoryUtils.getRuntimeDirectory())),
                new ModifyVersionCommandExecutor(new StandardVersionPinner(out), defaultInstanceDirectory, instancesFactory), optionParser);
    }
}
