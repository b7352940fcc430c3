/*
 * Defines the "decode" command. Parsing, validation and execution all come from the collaborators
 * handed to the constructor, and this class adds only its summary and usage text.
 */
package com.velrerix.tcruntime.instance.internal.decode;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;

import joptsimple.OptionParser;

public class DecodeCommand extends AbstractCommand<DecodeContext> implements AdministrativeToolingCommand {
    

    public static final String SUMMARY = "Decodes strings encoded using the 'encode' command";
    
    /**
     * Package-private; DecodeCommandFactory supplies the command name and every collaborator.
     */
    DecodeCommand(String commandName,
                ContextFactory<DecodeContext> contextFactory,
                ContextValidator<DecodeContext> contextValidator,
                CommandExecutor<DecodeContext> commandExecutor,
                OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // Two positional arguments, value then passphrase, in the order DecodeContextFactory reads
        // them.
        return getHelp("<value> <passphrase>");
    }
}
