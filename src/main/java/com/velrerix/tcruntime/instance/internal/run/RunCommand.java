/*
 * Defines the run command, which starts an instance as a foreground or console process. It passes
 * its collaborators to AbstractCommand and supplies an OS-dependent summary and a usage text that
 * depends on how the tool was started.
 */
package com.velrerix.tcruntime.instance.internal.run;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class RunCommand extends AbstractCommand<RunContext> implements InstanceLifecyleCommand {

    /**
     * The summary is fixed once, when the class is loaded, from the detected OS family: Windows
     * gets the console-application wording, and every other family gets the foreground-process
     * wording.
     */
    public static final String SUMMARY =
        OsFamily.current() == OsFamily.WINDOWS ? "Runs a tc Runtime instance as a console application"
            : "Runs a tc Runtime instance as a foreground process";

    RunCommand(String commandName, ContextFactory<RunContext> contextFactory,
        ContextValidator<RunContext> contextValidator, CommandExecutor<RunContext> commandExecutor,
        OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }

    public String getUsage() {
        // Started through the tc server script, the usage shows an <instance-name> placeholder;
        // otherwise the plain help is returned.
        if (ScriptIdentityUtils.isTcServerScript()) {
            return getHelp("<instance-name>");
        }
        return getHelp();
    }
}
