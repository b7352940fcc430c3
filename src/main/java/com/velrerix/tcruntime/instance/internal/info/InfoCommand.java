/*
 * Defines the info command, which displays information on a tc Runtime instance. Its context
 * factory, validator, executor and option parser are passed unchanged to AbstractCommand. SUMMARY
 * is shared with InfoCommandFactory, whose summary returns the same text.
 */
package com.velrerix.tcruntime.instance.internal.info;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class InfoCommand extends AbstractCommand<InfoContext> implements InstanceLifecyleCommand {

    public static final String SUMMARY = "Displays information on a tc Runtime instance";


    /**
     * Package-private, so only code in this package, such as InfoCommandFactory, can build the
     * command.
     */
    InfoCommand(String commandName,
                ContextFactory<InfoContext> contextFactory,
                ContextValidator<InfoContext> contextValidator,
                CommandExecutor<InfoContext> commandExecutor,
                OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor,
                optionParser);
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
