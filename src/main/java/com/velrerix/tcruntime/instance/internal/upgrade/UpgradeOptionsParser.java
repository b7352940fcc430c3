/*
 * Adds two upgrade options to the instance options: -r/--runtimes-directory takes a directory
 * path, and -v/--version takes a version string. Each requires an argument once given. The fields
 * are package-visible so the context factory can read their values from a parsed option set.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;

/**
 * Command line options used for running the upgrade command.
 */
final class UpgradeOptionsParser extends AbstractInstanceOptionsParser {

    final OptionSpec<File> runtimesDirectoryOption =
        acceptsAll(Arrays.asList("r", "runtimes-directory"), "Specifies the directory which contains tc Runtimes.")
            .withRequiredArg().ofType(File.class).describedAs("directory");

    final OptionSpec<String> versionOption =
        acceptsAll(
            Arrays.asList("v", "version"),
            "Specifies tc Runtime version to be used by the instance. Omitting this option causes the instance to use the latest available version.")
            .withRequiredArg().ofType(String.class).describedAs("version");
}
