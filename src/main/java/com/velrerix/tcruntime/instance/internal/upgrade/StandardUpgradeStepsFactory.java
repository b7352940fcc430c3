/*
 * Builds, in order, the steps for upgrading one instance. The instance is copied to a new
 * temporary location, and there it gets instance and layout identifiers, passes through
 * VersionUpgradeStep with the version pinner, and receives new control scripts. It is then copied
 * to its destination; when the destination is the original directory, the original is deleted
 * first. Permissions and XML configuration are updated at the destination, and the temporary copy
 * is removed last. Only the temporary location is created while the list is built; every other
 * change happens when the steps run.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class StandardUpgradeStepsFactory implements UpgradeStepsFactory {

	private final IndentingPrintStream out;
	private final File defaultInstanceDirectory;
	private final VersionPinner versionPinner;
	private final TemplatesFactory templatesFactory;
	private final PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory;
	private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;
	private final PropertiesSourceFactory propertiesSourceFactory;
	private final FilePermissionsChanger filePermissionsChanger;

	StandardUpgradeStepsFactory(IndentingPrintStream out, File defaultInstanceDirectory, VersionPinner versionPinner,
			TemplatesFactory templatesFactory, PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory,
			PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertiesSourceFactory propertiesSourceFactory,
			FilePermissionsChanger filePermissionsChanger) {
		this.out = out;
		this.defaultInstanceDirectory = defaultInstanceDirectory;
		this.versionPinner = versionPinner;
		this.templatesFactory = templatesFactory;
		this.propertyPlaceholderResolverFactory = propertyPlaceholderResolverFactory;
		this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
		this.propertiesSourceFactory = propertiesSourceFactory;
		this.filePermissionsChanger = filePermissionsChanger;
	}

	@Override
	public List<UpgradeStep> createUpgradeSteps(UpgradeContext context) throws CommandExecutionFailedException {
		List<UpgradeStep> upgradeSteps = new ArrayList<UpgradeStep>();

		// Listed first, this step reads the original instance from the context, before any copy
		// exists.
		upgradeSteps.add(new UnpinnedVersionUpgradeStep(out));

		File temporaryLocation;
		try {
			// Created now, while the list is built, so a failure here aborts before any step has
			// run.
			temporaryLocation = FileUtils.createTemporaryLocation();
		}
		catch (IOException ioe) {
			throw new CommandExecutionFailedException(ioe.getMessage());
		}
		// Every change before the final copy is made to this staging copy, which leaves the
		// original untouched until the delete step.
		upgradeSteps.add(new CopyInstanceUpgradeStep(context.getInstanceToUpgrade(), temporaryLocation));
		upgradeSteps.add(new InstanceFileUpgradeStep(temporaryLocation));
		upgradeSteps.add(new LayoutFileUpgradeStep(temporaryLocation));
		upgradeSteps.add(new VersionUpgradeStep(temporaryLocation, versionPinner));

		// The templates directory is read at list-building time to get the base template, which is
		// the source of the replacement control scripts.
		Template baseTemplate = templatesFactory.create(DirectoryUtils.getTemplatesDirectory()).getBaseTemplate();
		upgradeSteps.add(new ReplaceControlScriptsUpgradeStep(propertyPlaceholderResolverFactory,
				propertyPlaceholderReplacer, propertiesSourceFactory, baseTemplate, temporaryLocation));

		File destination;
		// The destination keeps the original directory's name, placed under either the given
		// instance directory or the default one; for example, upgrading /old/app with directory
		// /new gives /new/app.
		if (context.hasInstanceDirectory()) {
			destination = new File(context.getInstanceDirectory(), context.getInstanceToUpgrade().getName());
		}
		else {
			destination = new File(defaultInstanceDirectory, context.getInstanceToUpgrade().getName());
		}
		// Only when the destination is the original is the original deleted, before the staged
		// copy is written there.
		if (isInPlaceUpgrade(destination, context.getInstanceToUpgrade())) {
			upgradeSteps.add(new DeleteInstanceUpgradeStep(context.getInstanceToUpgrade()));
		}
		// Copies the staged, modified instance to its final place.
		upgradeSteps.add(new CopyInstanceUpgradeStep(temporaryLocation, destination));
		upgradeSteps.add(new SetFilePermissionsUpgradeStep(destination, filePermissionsChanger));
		// These act on the destination rather than the staging copy, so they must follow the copy.
		upgradeSteps.add(new XmlConfigurationFilesUpgradeStep(destination));

		// Cleanup comes last, after the final copy, which is the last step to read from the
		// staging copy.
		upgradeSteps.add(new DeleteInstanceUpgradeStep(temporaryLocation));

        return upgradeSteps;
	}

	// The upgrade is in place when the upgraded instance would be written over the original one
	private boolean isInPlaceUpgrade(File destination, File instanceToUpgrade) throws CommandExecutionFailedException {
		try {
			// Canonical files make different spellings of one directory compare equal, for example
			// /data/./app and /data/app, or a path through a symbolic link and its target.
			return destination.getCanonicalFile().equals(instanceToUpgrade.getCanonicalFile());
		}
		catch (IOException ioe) {
			throw new CommandExecutionFailedException("Failed to determine canonical path");
		}
	}

}
