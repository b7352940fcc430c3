/*
 * Adds -v/--version and -r/--runtimes-directory to the instance options of
 * AbstractInstanceOptionsParser; both fields are package-visible for ModifyVersionContextFactory.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;

/**
 * Options of the modify-version command.
 */
final class ModifyVersionOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * Kept as a String here; the context factory converts it and enforces that it is present.
     */
    final OptionSpec<String> versionOption = acceptsAll(Arrays.asList("v", "version"),
            "Specifies the tc Runtime version the instance is to use. Required.").withRequiredArg().ofType(String.class)
            .describedAs("version");

    /**
     * Optional; when given, the validator adds its runtimes to the versions it accepts.
     */
    final OptionSpec<File> runtimesDirectoryOption = acceptsAll(Arrays.asList("r", "runtimes-directory"),
            "Specifies the directory which contains tc Runtimes.").withRequiredArg().ofType(File.class).describedAs("directory");
}
