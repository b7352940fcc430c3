/*
 * Defines the reinstall command object: the name, context factory, validator, executor and option
 * parser are passed unchanged to AbstractCommand, which holds them, and this class adds only the
 * summary text and the usage line.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

/**
 * The "reinstall" command, which removes and installs again the Windows service of an instance,
 * optionally running under a given user.
 */
public class ReinstallCommand extends AbstractCommand<ReinstallContext> implements InstanceLifecyleCommand {
    
    public static final String SUMMARY = "Reinstalls the Windows Service of a tc Runtime instance";

    /**
     * The constructor is package-private, so the command is built inside this package, as
     * ReinstallCommandFactory does.
     */
    ReinstallCommand(String commandName,
                ContextFactory<ReinstallContext> contextFactory,
                ContextValidator<ReinstallContext> contextValidator, CommandExecutor<ReinstallContext> commandExecutor,
                OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }
    
    @Override
    public String getUsage() {
        // When the running script is identified as the tc Server script, the usage shows an
        // <instance-name> argument; otherwise the help is built without one.
        if (ScriptIdentityUtils.isTcServerScript())
                return getHelp("<instance-name>");
        else
            return getHelp();
    }

}
