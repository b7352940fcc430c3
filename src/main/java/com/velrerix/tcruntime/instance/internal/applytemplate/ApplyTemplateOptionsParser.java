/*
 * Declares the options specific to apply-template on top of those inherited from
 * AbstractInstanceOptionsParser; each spec is a package-visible field that
 * ApplyTemplateContextFactory reads from the parsed OptionSet.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;
import joptsimple.util.KeyValuePair;

/**
 * Parses the command-line options for the {@link ApplyTemplateCommand}.
 */
final class ApplyTemplateOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * Argument-free flags; their presence alone becomes true in the context.
     */
    final OptionSpec<Void> overrideDuplicateTemplateOption = accepts("override-duplicate-template", "Overrides the limitation on duplicate templates being " + "applied.");
    final OptionSpec<Void> ignoreMissingPropertyPlaceholdersOption = accepts("ignore-missing-property-placeholders", "Ignores forcing replacement of any property placeholders without a value and leaves them as placeholders.");

     /**
      * Takes a required string after -t or --template; the parser accepts it more than once, but
      * the validator rejects more than one template.
      */
     final OptionSpec<String> templateOption = acceptsAll(Arrays.asList("t", "template"), "Specifies the name of the template to use.").withRequiredArg().ofType(String.class).describedAs("template");

    /**
     * Takes a required directory path after -e or --templates-directory; the validator later
     * checks that it is a readable directory.
     */
    final OptionSpec<File> templatesDirectoryOption =
         acceptsAll(Arrays.asList("e", "templates-directory"), "Specifies a custom directory where " +
             "templates are stored.").withRequiredArg().ofType(File.class).describedAs("directory");

     /**
      * Argument-free flag that sets the context's interactive value.
      */
     final OptionSpec<Void> interactiveOption = accepts("interactive", "Runs interactively, " + "prompting the user for configuration");

     /**
      * May be repeated, each -f or --properties-file taking one file path.
      */
     final OptionSpec<File> propertiesFileOption = acceptsAll(Arrays.asList("f", "properties-file"), "Specifies the properties file from which " + "configuration will be read. Values specified via --property take " + "precedence. May be used multiple times.").withRequiredArg().ofType(File.class).describedAs("file");

     /**
      * Each value is parsed as a KeyValuePair split at '=', with the key written as template.key;
      * the option may be repeated.
      */
     final OptionSpec<KeyValuePair> propertyOption = acceptsAll(Arrays.asList("p", "property"), "Specifies a configuration property. Where 'template' is the name " + "of the template requiring the property, 'key' is the property " + "key name, and 'value' is the value to be set. May be used multiple " + "times.").withRequiredArg().ofType(KeyValuePair.class).describedAs("template.key=value");

}
