/*
 * Defines the stop command. It passes the name, context factory, validator, executor and option
 * parser it is given to AbstractCommand, and adds only a summary and a usage line. The constructor
 * is package-private, so instances are built inside this package, normally by StopCommandFactory.
 */
package com.velrerix.tcruntime.instance.internal.stop;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class StopCommand extends AbstractCommand<StopContext> implements InstanceLifecyleCommand {

    public static final String SUMMARY = "Stops a tc Runtime instance running as a background process";

    StopCommand(String commandName, ContextFactory<StopContext> contextFactory,
        ContextValidator<StopContext> contextValidator, CommandExecutor<StopContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }

    /**
     * The usage gets an <instance-name> operand only when ScriptIdentityUtils reports the tc
     * server script; otherwise plain getHelp() is returned.
     */
    public String getUsage() {
        if (!ScriptIdentityUtils.isTcServerScript()) {
            return getHelp();
        }
        else {
            return getHelp("<instance-name>");
        }
    }

}
