/*
 * Declares the one option of get-runtime, -r or --runtimes-directory, whose required value is read
 * as a File.
 */
package com.velrerix.tcruntime.instance.internal.getruntime;

import com.velrerix.tcruntime.instance.internal.AbstractOptionsParser;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;

/**
 * Options of the get-runtime command.
 */
final class GetRuntimeOptionsParser extends AbstractOptionsParser {

    /**
     * Package visible so GetRuntimeContextFactory can read the value.
     */
    final OptionSpec<File> runtimesDirectoryOption = acceptsAll(Arrays.asList("r", "runtimes-directory"),
            "Specifies the directory which contains tc Runtimes.").withRequiredArg().ofType(File.class).describedAs("directory");
}
