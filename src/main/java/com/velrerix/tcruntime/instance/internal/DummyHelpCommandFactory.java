/*
 * Builds the help placeholder command with null context factory, validator and executor, which its
 * execute never uses since it just returns null; the parser only declares a help option.
 */
package com.velrerix.tcruntime.instance.internal;

import joptsimple.OptionParser;

public class DummyHelpCommandFactory implements CommandFactory, GeneralCommand {

    @Override
    public String getSummary() {
        return DummyHelpCommand.SUMMARY;
    }

    @Override
    public Command create() {
        OptionParser optionParser = new OptionParser();

        optionParser.accepts("help", "Same as 'help'");

        return new DummyHelpCommand("help", null, null, null, optionParser);
    }

}
