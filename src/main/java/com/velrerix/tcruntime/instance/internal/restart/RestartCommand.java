/*
 * Defines the restart command, which restarts an instance running in the background. It hands its
 * name, context factory, validator, executor and option parser to AbstractCommand, and adds a
 * fixed summary and a usage text whose form depends on how the tool was started.
 */
package com.velrerix.tcruntime.instance.internal.restart;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class RestartCommand extends AbstractCommand<RestartContext> implements InstanceLifecyleCommand {

    public static final String SUMMARY = "Restarts a tc Runtime instance running as a background process";

    RestartCommand(String commandName, ContextFactory<RestartContext> contextFactory,
        ContextValidator<RestartContext> contextValidator,
        CommandExecutor<RestartContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }

    public String getUsage() {
        // Under the tc server script, the usage gets an <instance-name> placeholder; otherwise the
        // plain help from AbstractCommand is returned.
        if (!ScriptIdentityUtils.isTcServerScript()) {
            return getHelp();
        }
        else {
            return getHelp("<instance-name>");
        }
    }
}
