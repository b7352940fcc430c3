/*
 * Declares the options the create command accepts as joptsimple specs; CreateContextFactory reads
 * each package-visible field by name to pull typed values from the parsed OptionSet. Only argument
 * syntax and types are enforced here; allowed values and file existence are checked later by
 * CreateContextValidator.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import java.io.File;
import java.util.Arrays;

import joptsimple.OptionSpec;
import joptsimple.util.KeyValuePair;

final class CreateOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * A flag with no argument; it lets validation accept an existing instance directory as long as
     * that instance is not running.
     */
    final OptionSpec<Void> forceOption = accepts("force",
            "Forces creation of the instance even if it already exists");

    final OptionSpec<File> javaHomeOption = accepts("java-home",
            "Specifies the JAVA_HOME to be used at runtime by the instance").withRequiredArg().ofType(File.class).describedAs("directory");

    /**
     * Any string parses here; the restriction to separate or combined is applied during
     * validation.
     */
    final OptionSpec<String> layoutOption = accepts("layout",
            "Specifies the layout of the instance's configuration and Tomcat binaries. Must be either separate or combined. Default is separate.").withRequiredArg()
            .ofType(String.class).describedAs("layout-type");

    /**
     * Repeatable; each -t or --template occurrence adds one value to the list.
     */
    final OptionSpec<String> templateOption = acceptsAll(Arrays.asList("t", "template"),
            "Specifies a template to use when creating the instance. May be used multiple times.").withRequiredArg().ofType(String.class).describedAs("template");

    /**
     * Parsed as a plain string here and turned into a Version by the context factory, which falls
     * back to the create.runtime.version configuration property when the option is absent.
     */
    final OptionSpec<String> versionOption = acceptsAll(Arrays.asList("v", "version"),
            "Specifies the version of Tomcat to be used by the instance. Omitting this option causes the instance to use the latest available version.")
            .withRequiredArg().ofType(String.class).describedAs("version");

    /**
     * Runtimes found in this directory are registered by the validator so their versions count as
     * valid.
     */
    final OptionSpec<File> runtimesDirectoryOption = acceptsAll(Arrays.asList("r", "runtimes-directory"),
            "Specifies the directory which contains tc Runtimes.").withRequiredArg().ofType(File.class).describedAs("directory");

    final OptionSpec<File> templatesDirectoryOption = acceptsAll(Arrays.asList("e", "templates-directory"),
            "Specifies a custom directory where templates are stored. Takes precedence over tc Server base install directory.").withRequiredArg().ofType(File.class).describedAs("directory");

    final OptionSpec<Void> interactiveOption = accepts("interactive",
            "Runs interactively, prompting the user for configuration");

    /**
     * Repeatable; every listed file must exist by validation time.
     */
    final OptionSpec<File> propertiesFileOption = acceptsAll(Arrays.asList("f", "properties-file"),
            "Specifies the properties file from which configuration will be read. May be used multiple times. Values specified via --property take precedence.")
            .withRequiredArg().ofType(File.class).describedAs("file");

    /**
     * joptsimple's KeyValuePair splits each value at its first '=', so 'tpl.port=8080=x' gives key
     * 'tpl.port' and value '8080=x'.
     */
    final OptionSpec<KeyValuePair> propertyOption = acceptsAll(Arrays.asList("p", "property"),
            "Specifies a configuration property. May be used multiple times. "
            + "Where 'template' is the name of the template requiring the property, 'key' is the property key name, and 'value' is the value to be set.")
            .withRequiredArg().ofType(KeyValuePair.class).describedAs("template.key=value");

}
