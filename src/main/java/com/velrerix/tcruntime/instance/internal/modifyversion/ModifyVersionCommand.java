/*
 * Binds the modify-version command name to its context factory, validator, executor and parser,
 * and passes them to the AbstractCommand base. Its only behavior of its own is usage text that
 * depends on which script launched the tool.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

/**
 * The "modify-version" command, which pins an instance to another runtime of its major version.
 */
public final class ModifyVersionCommand extends AbstractCommand<ModifyVersionContext> implements InstanceProvisioningCommand {

    public static final String SUMMARY = "Changes the tc Runtime version used by an instance";

    ModifyVersionCommand(String commandName, ContextFactory<ModifyVersionContext> contextFactory,
            ContextValidator<ModifyVersionContext> contextValidator, CommandExecutor<ModifyVersionContext> commandExecutor,
            OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // When run from the tc Server script, the usage shows an <instance-name> positional
        // argument; otherwise the plain help text is used.
        return ScriptIdentityUtils.isTcServerScript() ? getHelp("<instance-name>") : getHelp();
    }
}
