/*
 * Defines the install command, which installs a tc Runtime instance as a Windows Service. Its
 * context factory, validator, executor and option parser are passed unchanged to AbstractCommand.
 * SUMMARY is shared with InstallCommandFactory, whose summary returns the same text.
 */
package com.velrerix.tcruntime.instance.internal.install;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class InstallCommand extends AbstractCommand<InstallContext> implements InstanceLifecyleCommand {
    
    public static final String SUMMARY = "Installs a tc Runtime instance as a Windows Service";

    /**
     * Package-private, so only code in this package, such as InstallCommandFactory, can build the
     * command.
     */
    InstallCommand(String commandName,
                ContextFactory<InstallContext> contextFactory,
                ContextValidator<InstallContext> contextValidator, CommandExecutor<InstallContext> commandExecutor,
                OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }
    
    @Override
    public String getUsage() {
        // getHelp receives the "<instance-name>" placeholder only when ScriptIdentityUtils reports
        // the tc Server script; otherwise it is called with no argument.
        if (ScriptIdentityUtils.isTcServerScript())
                return getHelp("<instance-name>");
        else
            return getHelp();
    }

}
