/*
 * An upgrade step that overwrites the instance's bin/tcruntime-ctl and bin/tcruntime-ctl.bat with
 * the base template's copies, after resolving their property placeholders against the default
 * properties. A script is replaced only if the instance already has it, so an instance with just
 * one of the two keeps just that one. perform builds one properties source and reuses it for both
 * scripts. replaceControlScript finds the matching pair of files and maps failures.
 * copyFileWithPlaceholdersReplaced reads the file, substitutes placeholders and writes the result.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

final class ReplaceControlScriptsUpgradeStep implements UpgradeStep {

	/**
	 * Relative paths, joined below with either the instance root or the base template root.
	 */
	private static final File SH_CONTROL_SCRIPT = new File("bin", "tcruntime-ctl");
	private static final File BAT_CONTROL_SCRIPT = new File("bin", "tcruntime-ctl.bat");

	private final PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory;
	private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;
	private final PropertiesSourceFactory propertiesSourceFactory;
	/**
	 * Supplies the replacement scripts; only its root directory is used.
	 */
	private final Template baseTemplate;
	/**
	 * Root being rewritten; in the upgrade sequence this is the temporary staging copy.
	 */
	private final File instance;

	ReplaceControlScriptsUpgradeStep(PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory,
			PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertiesSourceFactory propertiesSourceFactory,
			Template baseTemplate, File instance) {
		this.propertyPlaceholderResolverFactory = propertyPlaceholderResolverFactory;
		this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
		this.propertiesSourceFactory = propertiesSourceFactory;
		this.baseTemplate = baseTemplate;
		this.instance = instance;
	}

	@Override
	public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
		// Only the default properties feed the source, so no values from the instance being
		// upgraded are used in the substitution.
		PropertiesSource properties = propertiesSourceFactory.createPropertiesSource(Arrays.asList(new Properties[] { PropertiesUtils.getDefaultProperties() }));
		replaceControlScript(SH_CONTROL_SCRIPT, properties);
		replaceControlScript(BAT_CONTROL_SCRIPT, properties);
    }

	private void replaceControlScript(File controlScript, PropertiesSource properties) throws CommandExecutionFailedException {
		File controlScriptInInstance = new File(instance, controlScript.getPath());
		// A script the instance lacks is skipped without any message; existence is checked in the
		// instance only, not in the template.
		if (controlScriptInInstance.exists()) {
			File controlScriptInBaseTemplate = new File(baseTemplate.getRoot(), controlScript.getPath());
			try {
				copyFileWithPlaceholdersReplaced(controlScriptInBaseTemplate, controlScriptInInstance, properties);
			} catch (IOException ioe) {
				throw new CommandExecutionFailedException(
						String.format("Failed to replace control script '%s': %s", controlScript, ioe.getMessage()));
			} catch (PropertyPlaceholderResolutionFailedException pprfe) {
				throw new CommandExecutionFailedException(
						String.format("Failed to replace control script '%s': %s", controlScript, pprfe.getMessage()));
			}
		}
	}

    private void copyFileWithPlaceholdersReplaced(File source, File destination, PropertiesSource properties)
            throws IOException, PropertyPlaceholderResolutionFailedException {
        String contents = FileUtils.readFile(source);

        // A new resolver is created for each script rather than being shared between the two.
        PropertyPlaceholderResolver propertyPlaceholderResolver = propertyPlaceholderResolverFactory
                .createPropertyPlaceholderResolver();
        String updatedContents = propertyPlaceholderReplacer.replacePropertyPlaceholders(contents,
                propertyPlaceholderResolver, properties, null);

        // The resolved text replaces the instance's script at its existing path.
        FileUtils.writeFile(updatedContents, destination, false);
    }
}
