/*
 * Defines the version command object and supplies its one-line summary and usage text. The shared
 * base class does parsing, validation and execution through the collaborators passed to the
 * constructor. Both texts depend on which launcher script is running; under the tc Server script
 * the command also accepts an optional instance name.
 */
package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.GeneralCommand;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

/**
 * Concrete implementation that displays the current tc Runtime version.
 */
public class VersionCommand extends AbstractCommand<VersionContext> implements GeneralCommand {
    
    /** One line description. */
    public static final String SUMMARY = (ScriptIdentityUtils.isTcServerScript() ?
        "Displays version information about tc Server or a tc Runtime Instance" :
        "Displays version information about the tc Runtime Instance");

    VersionCommand(String commandName, ContextFactory<VersionContext> contextFactory,
            ContextValidator<VersionContext> contextValidator, CommandExecutor<VersionContext> commandExecutor,
            OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }
    
    /** {@inheritDoc} */
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // Outside the tc Server script the instance name comes from the instance.name system
        // property (see VersionContextFactory), so the usage shows no positional argument.
        if (!ScriptIdentityUtils.isTcServerScript()) {
            return getHelp();
        }
        
        return getHelp("[instance-name]");
    }
}
