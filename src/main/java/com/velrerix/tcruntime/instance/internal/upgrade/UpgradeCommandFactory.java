/*
 * Wires together the parts of the upgrade command each time create() is called. One option parser
 * is shared by the context factory and the command. A validator works over the runtime versions
 * read from the runtime directory. An executor's steps factory gets the default instances
 * directory, a version pinner, template and placeholder helpers and a file-permissions changer.
 * Nothing is cached between calls, so each command gets fresh objects and a fresh Versions built
 * from the runtime directory.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.StandardTemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.StandardFilePermissionsChangerFactory;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

/**
 * {@link CommandFactory} to create an upgrade command.
 */
public final class UpgradeCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    /**
     * The name handed to the command; the summary text comes from UpgradeCommand instead.
     */
    private static final String COMMAND_NAME = "upgrade";

    @Override
    public String getSummary() {
        return UpgradeCommand.SUMMARY;
    }

    @Override
    public Command create() {
        // One stream is handed to both the version pinner and the steps factory, so their console
        // output shares the same indentation.
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        // The same parser instance goes to the context factory and to the command, so arguments
        // are parsed against exactly the options the command is built with.
        UpgradeOptionsParser optionParser = new UpgradeOptionsParser();
        final ContextFactory<UpgradeContext> contextFactory = new UpgradeContextFactory(optionParser);
        TemplatesFactory templatesFactory = new StandardTemplatesFactory();
        final PropertyPlaceholderReplacer propertyPlaceholderReplacer = new StandardPropertyPlaceholderReplacer();
        PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory =
            new StandardPropertyPlaceholderResolverFactory();
        PropertiesSourceFactory propertiesSourceFactory = new StandardPropertiesSourceFactory(null, null, null, null);

        File runtimeDirectory = DirectoryUtils.getRuntimeDirectory();
        // Versions are read once here; the validator may later add more from a runtimes directory
        // given on the command line.
        Versions versions = new StandardVersionsFactory().create(runtimeDirectory);

        final UpgradeContextValidator contextValidator = new UpgradeContextValidator(versions);
        final VersionPinner versionPinner = new StandardVersionPinner(out);
        final UpgradeCommandExecutor commandExecutor = new UpgradeCommandExecutor(new StandardUpgradeStepsFactory(
            out, DirectoryUtils.getDefaultInstanceDirectory(), versionPinner, templatesFactory, propertyPlaceholderResolverFactory, propertyPlaceholderReplacer, propertiesSourceFactory,
            new StandardFilePermissionsChangerFactory().create()));

        return new UpgradeCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, optionParser);
    }
}
