package com.velrerix.tcruntime.instance.internal;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;

/**
 * Provides parsing logic for the options that are common to all instance control (service & control commands).
 */
public class AbstractControlOptionsParser extends AbstractOptionsParser {
    /**
     * The available instance directory option
     */
    public final OptionSpec<File> instanceDirectoryOption = acceptsAll(Arrays.asList("i", "instances-directory"),
            "Specifies the directory that contains the instance.").withRequiredArg().ofType(File.class).describedAs(
            "directory");
}
