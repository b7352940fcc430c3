package com.velrerix.tcruntime.instance.internal;

import java.io.File;

import joptsimple.OptionParser;

/**
 * This is a dummy version of the help command. It does nothing when executed and acts as a place holder
 * so that the help command appears in the usage.
 */
public class DummyHelpCommand extends AbstractCommand<AbstractInstanceContext> {

    public static final String SUMMARY = "More information on a specific command";

    public DummyHelpCommand(String commandName, ContextFactory<AbstractInstanceContext> contextFactory,
            ContextValidator<AbstractInstanceContext> contextValidator, CommandExecutor<AbstractInstanceContext> commandExecutor,
            OptionParser optionParser) {
        super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }

    /**
     * Overridden to do nothing, so the null factory, validator and executor passed in by the
     * factory are never used.
     */
    @Override
    public File execute(String[] arguments) throws UsageException, ValidationException,
            CommandExecutionFailedException {
        // Returns null because help produces no file.
        return null;
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    @Override
    public String getUsage() {
        // The usage shows a command name as the single positional argument.
        return getHelp("<command-name>");
    }

}
