/*
 * Defines the thread-dump command object. It passes the name, context factory, validator, executor
 * and option parser to the shared command base class, and adds only its one-line summary and usage
 * text. The command factory also reads the summary constant, so both report the same text.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;

import joptsimple.OptionParser;

public class ThreadDumpCommand extends AbstractCommand<ThreadDumpContext> implements AdministrativeToolingCommand {
    public static final String SUMMARY = "Issues a thread dump of tc Runtime instance and outputs to a file";

    ThreadDumpCommand(String commandName, ContextFactory<ThreadDumpContext> contextFactory,
                      ContextValidator<ThreadDumpContext> contextValidator,
                      CommandExecutor<ThreadDumpContext> commandExecutor, OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    public String getSummary() {
        return SUMMARY;
    }

    /**
     * The base class's getHelp builds the usage from the single positional argument label.
     */
    public String getUsage() {
        return getHelp("<instance-name>");
    }

}
