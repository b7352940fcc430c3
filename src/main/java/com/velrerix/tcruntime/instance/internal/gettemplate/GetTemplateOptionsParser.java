/*
 * Declares the one option of get-template, -e or --templates-directory, whose required value is
 * read as a File.
 */
package com.velrerix.tcruntime.instance.internal.gettemplate;

import com.velrerix.tcruntime.instance.internal.AbstractOptionsParser;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;

/**
 * Options of the get-template command.
 */
final class GetTemplateOptionsParser extends AbstractOptionsParser {

    /**
     * Package visible so GetTemplateContextFactory can read the value.
     */
    final OptionSpec<File> templatesDirectoryOption = acceptsAll(Arrays.asList("e", "templates-directory"),
            "Specifies the directory into which the template is unpacked. Default is the tc Server templates directory.")
            .withRequiredArg().ofType(File.class).describedAs("directory");
}
