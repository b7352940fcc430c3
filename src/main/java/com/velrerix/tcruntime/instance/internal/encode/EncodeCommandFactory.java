/*
 * Builds a ready-to-run encode command on each call to create. One options parser is shared by the
 * context factory, which reads the arguments, and by the command itself. A validator and an
 * executor that prints to standard output are added to these. Every call makes a fresh set of
 * these objects.
 */
package com.velrerix.tcruntime.instance.internal.encode;

import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

/**
 * {@link EncodeCommandFactory} is a convenience class that centralizes all
 * object creation in a single class.
 */
public class EncodeCommandFactory implements CommandFactory, AdministrativeToolingCommand {

    private static final String COMMAND = "encode";

    @Override
    public String getSummary() {
        return EncodeCommand.SUMMARY;
    }

    @Override
    public Command create() {
        // The same parser instance goes to both the context factory and the command, so parsing
        // and help text use one set of options.
        EncodeOptionsParser optionParser = new EncodeOptionsParser();

        ContextFactory<EncodeContext> contextFactory = new EncodeContextFactory(optionParser);
        ContextValidator<EncodeContext> contextValidator = new EncodeContextValidator();
        CommandExecutor<EncodeContext> commandExecutor = new EncodeCommandExecutor(new IndentingPrintStream(System.out));

        return new EncodeCommand(COMMAND, contextFactory, contextValidator, commandExecutor, optionParser);

    }
}
