package com.velrerix.tcruntime.instance.internal;

import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;

/**
 * Provides parsing logic for the options that are common to all instance lifecycle commands.
 */
public class AbstractInstanceOptionsParser extends AbstractOptionsParser {

    /**
     * The available instance directory option; only defined when run from the tcserver script
     */
    public final OptionSpec<File> instanceDirectoryOption;

    public AbstractInstanceOptionsParser() {
        // The -i option is registered only for the "tcserver" script name, so users of other
        // scripts cannot override the instances directory.
        if (ScriptIdentityUtils.getScriptName().equals("tcserver")) {
            instanceDirectoryOption = acceptsAll(Arrays.asList("i", "instances-directory"),
                    "Overrides the default instances directory.").withRequiredArg().ofType(File.class).describedAs(
                    "directory");
        } else {
            // Callers must check this field for null before using it, because it is unset for
            // every other script name.
            instanceDirectoryOption = null;
        }
    }
}
