/*
 * Defines the upgrade command. Parsing, validation and execution are delegated through
 * AbstractCommand to the parts passed to the constructor, and this class supplies only the summary
 * and usage text.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;

import joptsimple.OptionParser;

public final class UpgradeCommand extends AbstractCommand<UpgradeContext> implements InstanceProvisioningCommand {

    public static final String SUMMARY = "Upgrades an instance created with a previous version";

    public UpgradeCommand(String commandName, ContextFactory<UpgradeContext> contextFactory,
            ContextValidator<UpgradeContext> contextValidator, CommandExecutor<UpgradeContext> commandExecutor,
            OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // The positional argument is the directory of the instance to upgrade, and unlike
        // uninstall it is always shown in the usage.
        return getHelp("<instance-directory>");
    }

}
