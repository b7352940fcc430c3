package com.velrerix.tcruntime.instance.internal;

import java.util.Arrays;

import joptsimple.OptionParser;
import joptsimple.OptionSpec;

/**
 * Provides parsing definitions for the options that are common to all commands.
 */
public abstract class AbstractOptionsParser extends OptionParser {

    /**
     * The available help option
     */
    public final OptionSpec<Void> helpOption = acceptsAll(Arrays.asList("h", "help"), "Display help information")
            .forHelp();

}
