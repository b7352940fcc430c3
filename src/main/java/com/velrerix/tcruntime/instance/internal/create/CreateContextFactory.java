/*
 * Turns the create command's arguments into a CommandLineCreateContext: the CreateOptionsParser
 * parses them, parse failures become UsageException, and each option spec the parser exposes is
 * read through the base class's typed getters into the context's constructor. The version is the
 * one value that can come from elsewhere, falling back to a user configuration property when no
 * version option was given.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import joptsimple.OptionException;
import joptsimple.OptionSet;

final class CreateContextFactory extends AbstractContextFactory implements ContextFactory<AbstractCreateContext> {

    private final CreateOptionsParser createOptionsParser;

    CreateContextFactory(CreateOptionsParser optionParser) {
        this.createOptionsParser = optionParser;
    }

    public AbstractCreateContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = this.createOptionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }

        // Constructor argument order must match CommandLineCreateContext's parameter list; the
        // version passes through getVersion so an absent --version can still be filled from
        // configuration.
        return new CommandLineCreateContext(getInstanceName(optionSet), getVoidOption(optionSet, this.createOptionsParser.forceOption),
            getInstanceDirectoryOption(optionSet, this.createOptionsParser.instanceDirectoryOption),
            getVoidOption(optionSet, this.createOptionsParser.interactiveOption), getJavaHomeDirectoryOption(optionSet,
                this.createOptionsParser.javaHomeOption), getStringOption(optionSet, this.createOptionsParser.layoutOption),
            getFileOptions(optionSet, this.createOptionsParser.propertiesFileOption), getPropertyOptions(optionSet,
                this.createOptionsParser.propertyOption), getStringOptions(optionSet, this.createOptionsParser.templateOption),
            getVersion(getVersionOption(optionSet, this.createOptionsParser.versionOption)), getRuntimeDirectoryOption(optionSet,
                this.createOptionsParser.runtimesDirectoryOption), getTemplatesDirectoryOption(optionSet,
                this.createOptionsParser.templatesDirectoryOption));
    }

    /**
     * Prefers the command-line version; otherwise reads create.runtime.version from the inherited
     * TC_SERVER_CONFIGURATION_PROPERTIES, and returns null when that property is unset as well.
     */
    private Version getVersion(Version commandLineVersion) throws UsageException {
        if (commandLineVersion != null) {
            return commandLineVersion;
        }

        final String propertyName = "create.runtime.version";
        final String userConfigurationPropertiesVersionString = TC_SERVER_CONFIGURATION_PROPERTIES.getProperty(propertyName);
        if (userConfigurationPropertiesVersionString == null) {
            return null;
        }

        try {
            return VersionFactory.makeVersion(userConfigurationPropertiesVersionString);
        } catch (VersionException e) {
            throw new UsageException(String.format("%s specifies an invalid version format.", propertyName));
        }
    }



}
