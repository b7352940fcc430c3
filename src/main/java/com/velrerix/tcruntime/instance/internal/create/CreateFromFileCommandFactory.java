/*
 * Builds a create-from-file command by wiring one new CreateFromFileOptionsParser into both the
 * context factory and the command, through the inherited createCommand.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.ContextFactory;

public class CreateFromFileCommandFactory extends CreateCommandFactory {

    /**
     * Each call builds a fresh parser and context factory.
     */
    public Command create() {
        CreateFromFileOptionsParser optionParser = new CreateFromFileOptionsParser();
        ContextFactory<AbstractCreateContext> contextFactory = new CreateFromFileContextFactory(optionParser);
        return createCommand(CREATE_FROM_FILE_COMMAND, contextFactory, optionParser);
    }

    @Override
    public String getSummary() {
        return CreateFromFileCommand.SUMMARY;
    }

}
