/*
 * Builds a fresh decode command on each create call. A single DecodeOptionsParser goes to both the
 * context factory and the command, together with a passphrase validator and an executor that
 * prints to System.out.
 */
package com.velrerix.tcruntime.instance.internal.decode;

import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

public class DecodeCommandFactory implements CommandFactory, AdministrativeToolingCommand {
    
    private static final String COMMAND = "decode";
    
    /**
     * Returns the summary text without building a command.
     */
    public String getSummary() {
        return DecodeCommand.SUMMARY;
    }

    public Command create() {
        // The same parser instance is shared by the context factory and the command.
        DecodeOptionsParser optionParser = new DecodeOptionsParser();
        ContextFactory<DecodeContext> contextFactory = new DecodeContextFactory(optionParser);
        ContextValidator<DecodeContext> contextValidator = new DecodeContextValidator();
        CommandExecutor<DecodeContext> commandExecutor = new DecodeCommandExecutor(new IndentingPrintStream(System.out));
        return new DecodeCommand(COMMAND, contextFactory, contextValidator, commandExecutor, optionParser);
    }

}
