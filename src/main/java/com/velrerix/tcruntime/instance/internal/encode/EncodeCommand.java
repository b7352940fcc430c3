package com.velrerix.tcruntime.instance.internal.encode;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;

import joptsimple.OptionParser;

/**
 * {@link EncodeCommand} is used as the facade for the encode command.
 * 
 * <p>
 * The {@link EncodeContextFactory} is responsible for parsing the command line
 * and starts the workflow.
 */
public class EncodeCommand extends AbstractCommand<EncodeContext> implements AdministrativeToolingCommand {

    public static final String SUMMARY = "Encodes strings for use in property values";

    /**
     * Package-private so that instances are built only through EncodeCommandFactory, which wires
     * parser, validator and executor together.
     */
    EncodeCommand(String commandName, ContextFactory<EncodeContext> contextFactory,
        ContextValidator<EncodeContext> contextValidator, CommandExecutor<EncodeContext> commandExecutor,
        OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // The two positional arguments are parsed by EncodeContextFactory, which rejects any count
        // other than two.
        return getHelp("<value> <passphrase>");
    }
}
