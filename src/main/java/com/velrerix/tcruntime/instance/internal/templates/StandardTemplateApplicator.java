/*
 * Builds or updates a server instance directory from a list of templates. applyTemplates first
 * writes a README header. For each template it then backs up the affected files, copies the
 * contents with placeholder replacement, applies the fragments through the first matching
 * FragmentApplicator, creates SSL artifacts and appends the template's README. If no connector is
 * found afterwards, the default connector template goes through the same steps. A last placeholder
 * pass over all fragment targets also turns @name@ back into ${name}; the setters take effect only
 * if called before applyTemplates.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreFailedException;
import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreProcessor;
import com.velrerix.tcruntime.instance.internal.connector.ConnectorDetector;
import com.velrerix.tcruntime.instance.internal.connector.ConnectorDetectorException;
import com.velrerix.tcruntime.instance.internal.properties.IgnorePropertyValueNotFoundException;
import com.velrerix.tcruntime.instance.internal.properties.NoPropertyValueProvidedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.ssl.SslArtifactCreationFailedException;
import com.velrerix.tcruntime.instance.internal.ssl.SslArtifactFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandardTemplateApplicator implements TemplateApplicator {

	/**
	 * Matched with endsWith, so "init.d.sh" and "jmxremote.password" match any path ending in
	 * them, such as "bin/init.d.sh"; "conf/server.xml" qualifies through ".xml".
	 */
	private static final List<String> ELIGIBLE_FOR_PROPERTY_PLACEHOLDER_REPLACEMENT_SUFFIXES = Arrays.asList(".xml", ".properties", "init.d.sh", "jmxremote.password");

	/**
	 * Filled with the os.family, vm.arch and vm.name properties, and written only when README.txt
	 * does not yet exist.
	 */
	private static final String INITIAL_README_HEADER_FORMAT =
			"Operating System Family: %s%n"
					+ "Virtual Machine Architecture: %s%n"
					+ "Virtual Machine Name: %s%n"
	;

	/**
	 * Appended instead of the initial header when README.txt already exists, separating this run's
	 * sections from earlier ones.
	 */
	private static final String APPLY_TEMPLATE_HEADER_FORMAT =
			"%n%n"
					+ "-------------  Applying New Template -------------%n%n";

	private static final String README_TXT = "README.txt";

	private final ReadmeConcatenator readmeConcatenator;
	private final SslArtifactFactory sslArtifactFactory;
	private final IndentingPrintStream out;
	private final Set<FragmentApplicator> fragmentApplicators;
	private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;
	private final PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory;
	private final PropertiesSourceFactory propertiesSourceFactory;
	private final ConnectorDetector connectorDetector;

	/**
	 * Optional; while it is null, no files are backed up. When it is set, each applied template
	 * also passes it on to the SSL artifact factory.
	 */
	private BackupRestoreProcessor backupRestoreProcessor;
	/**
	 * Matches "@...@" reluctantly, so two placeholders on one line are matched one by one.
	 */
	private static final Pattern IGNORE_PROPERTYPLACEHOLDER_PATTERN = Pattern.compile("(@(.*?)@)");
	/**
	 * Passed to every resolver created during placeholder replacement, both in the per-file pass
	 * and in the final pass.
	 */
	private boolean ignoreMissingPropertyPlaceholders;
	/**
	 * Read once at construction and used to gate the copy-progress messages.
	 */
	private boolean debugInfo;

	public StandardTemplateApplicator(IndentingPrintStream out, ReadmeConcatenator readmeConcatenator, SslArtifactFactory sslArtifactFactory, Set<FragmentApplicator> fragmentApplicators, PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory, PropertiesSourceFactory propertiesSourceFactory, ConnectorDetector connectorDetector) {
		this.out = out;
		this.readmeConcatenator = readmeConcatenator;
		this.sslArtifactFactory = sslArtifactFactory;
		this.fragmentApplicators = fragmentApplicators;
		this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
		this.propertyPlaceholderResolverFactory = propertyPlaceholderResolverFactory;
		this.propertiesSourceFactory = propertiesSourceFactory;
		this.connectorDetector = connectorDetector;

		TcServerConfigurationProperties tcServerConfigurationProperties = new TcServerConfigurationProperties();
		this.debugInfo = tcServerConfigurationProperties.isDebug();
	}

	@Override
	public void applyTemplates(List<Template> templatesToApply, Template defaultConnectorTemplate, File instanceDir, List<Properties> properties, PropertyPlaceholderOriginApplier placeholderOriginApplier, boolean interactive) throws TemplateApplicationFailedException, UnsupportedEncodingException {
		// A single source is built before anything is written, so the README header and every
		// template resolve properties from the same source.
		PropertiesSource propertiesSource = createPropertiesSource(templatesToApply, properties, interactive);
		Set<String> allFragmentTargetPaths = new HashSet<String>();
		try {
			// The header is written before any template, so each template's README section is
			// appended after it.
			writeReadmeHeader(instanceDir, propertiesSource);
			for (Template template : templatesToApply) {
				Set<String> templatesFragmentTargets = applyTemplate(template, instanceDir, placeholderOriginApplier, propertiesSource);
				allFragmentTargetPaths.addAll(templatesFragmentTargets);
			}
			// Checked only after all requested templates are applied, so a connector supplied by
			// any of them suppresses the default one.
			if (!connectorDetector.hasConnector(instanceDir)) {
				Set<String> templatesFragmentTargets = applyTemplate(defaultConnectorTemplate, instanceDir, placeholderOriginApplier, propertiesSource);
				// The caller's list is changed in place, so it must be modifiable; afterwards it
				// includes the default connector template that was applied.
				templatesToApply.add(defaultConnectorTemplate);
				allFragmentTargetPaths.addAll(templatesFragmentTargets);
			}
			// Runs once over the union of fragment targets from all templates. A path targeted by
			// several templates is processed only once because the paths are kept in a set.
			performPropertyPlaceholderReplacement(propertiesSource, instanceDir, allFragmentTargetPaths);
		} catch (IgnorePropertyValueNotFoundException e) {
			// This exception is only printed and the method returns normally, so the steps that
			// remained after the throw point are skipped.
			this.out.printIndented(e.getMessage());
		} catch (NoPropertyValueProvidedException npvpe) {
			// The message names the missing property and shows the --property option that can
			// supply it.
			throw new TemplateApplicationFailedException("A value for the property '" + npvpe.getPropertyName() + "' is required but was not provided. A value can be provided using --property " + npvpe.getPropertyName() + "=<value>");
		} catch (PropertyPlaceholderResolutionFailedException e) {
			throw new TemplateApplicationFailedException(e);
		} catch (IOException e) {
			throw new TemplateApplicationFailedException(e);
		} catch (ConnectorDetectorException e) {
			throw new TemplateApplicationFailedException(e);
		}
	}

	@Override
	public void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor) {
		this.backupRestoreProcessor = backupRestoreProcessor;
	}

	private PropertiesSource createPropertiesSource(List<Template> templatesToApply, List<Properties> properties, boolean interactive) throws UnsupportedEncodingException {
		if (interactive) {
			// If two templates share a name, the later one replaces the earlier one in this map.
			Map<String, Template> templatesByName = new HashMap<String, Template>();
			for (Template template : templatesToApply) {
				templatesByName.put(template.getName(), template);
			}
			return propertiesSourceFactory.createInteractivePropertiesSource(properties, templatesByName);
		} else {
			return propertiesSourceFactory.createPropertiesSource(properties);
		}
	}

	private void writeReadmeHeader(File outputDir, PropertiesSource propertiesSource) throws IOException, TemplateApplicationFailedException {
		File readmeFile = new File(outputDir, README_TXT);

		// README.txt is backed up before it is written, so the backup holds its state from before
		// this run.
		if (backupRestoreProcessor != null) {
			Set<String> possibleBackupPaths = new HashSet<String>();
			possibleBackupPaths.add(README_TXT);
			try {
				backupRestoreProcessor.backupFiles(possibleBackupPaths);
			} catch (BackupRestoreFailedException e) {
				throw new TemplateApplicationFailedException(e.getMessage());
			}
		}

		if (!readmeFile.isFile()) {
			// The default is null, so a property without a value appears as the text "null" in the
			// header.
			String osFamily = propertiesSource.getProperty("os.family", null);
			String vmArch = propertiesSource.getProperty("vm.arch", null);
			String vmName = propertiesSource.getProperty("vm.name", null);
			FileUtils.writeFile(String.format(INITIAL_README_HEADER_FORMAT, osFamily, vmArch, vmName), readmeFile, false);
		} else {
			// The false argument on the first write and true here suggest overwrite versus append,
			// in line with the header chosen.
			FileUtils.writeFile(String.format(APPLY_TEMPLATE_HEADER_FORMAT), readmeFile, true);
		}
	}

	@Override
	public void setIgnoreMissingPropertyPlaceholders(boolean ignoreMissingPropertyPlaceholders) {
		this.ignoreMissingPropertyPlaceholders = ignoreMissingPropertyPlaceholders;
	}

	private boolean isEligibleForPropertySubstitution(String relativePath) {
		// For example, "conf/server.xml" returns true at ".xml", while "lib/app.jar" matches no
		// suffix and returns false.
		for (String suffix : ELIGIBLE_FOR_PROPERTY_PLACEHOLDER_REPLACEMENT_SUFFIXES) {
			if (relativePath.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private void handleBackupRestoreProcessor(Template template) throws TemplateApplicationFailedException {
		if (backupRestoreProcessor != null) {
			sslArtifactFactory.setBackupRestoreProcessor(backupRestoreProcessor);
			// Both plain content paths and fragment target paths are backed up, because both are
			// about to be overwritten or merged.
			Set<String> possibleBackupPaths = new HashSet<String>(template.getRelativePathsOfContents());
			for (Fragment fragment : template.getFragments()) {
				possibleBackupPaths.add(fragment.getTargetPath());
			}
			try {
				backupRestoreProcessor.backupFiles(possibleBackupPaths);
			} catch (BackupRestoreFailedException e) {
				throw new TemplateApplicationFailedException(e.getMessage());
			}
		}
	}

	private Set<String> applyTemplate(Template template, File outputDir, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, PropertiesSource propertiesSource) throws TemplateApplicationFailedException {

		// Everything printed while this template is applied is indented beneath this line until
		// the outdent at the end.
		out.println(String.format("Applying template '%s'", template.getName()));
		out.indent();

		handleBackupRestoreProcessor(template);
		Set<String> relativePathsOfContents = template.getRelativePathsOfContents();
		copyContents(template, outputDir, propertyPlaceholderOriginApplier, relativePathsOfContents, propertiesSource);

		// Fragments are applied after the contents are copied, so a fragment whose target is also
		// a content file merges into the freshly copied version.
		Set<String> fragmentTargetPaths = applyFragments(template, outputDir, propertyPlaceholderOriginApplier);

		try {
			sslArtifactFactory.createSslArtifacts(outputDir, template, propertyPlaceholderOriginApplier, propertiesSource);
		} catch (SslArtifactCreationFailedException e) {
			throw new TemplateApplicationFailedException(e.getMessage());
		}

		try {
			File source = template.getReadme();
			// The README is appended last, after the SSL artifacts are created; a missing template
			// README still adds a header.
			readmeConcatenator.concatenate(formatTemplateNameForReadme(template), source, new File(outputDir, README_TXT));
		} catch (IOException ioe) {
			throw new TemplateApplicationFailedException(ioe);
		}

		out.outdent();

		// Only fragment targets are returned; content files already had their placeholder pass in
		// copyContents.
		return fragmentTargetPaths;
	}

	private String formatTemplateNameForReadme(Template template) {
		if (template.getNameSuffix().isEmpty()) {
			return template.getName();
		}
		// For example, name "bio" with suffix "ssl" gives "bio#ssl"; an empty suffix gives just
		// "bio".
		return String.format("%s#%s", template.getName(), template.getNameSuffix());
	}

	private void copyContents(Template template, File outputDir, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, Set<String> relativePathsOfContents, PropertiesSource propertiesSource) throws TemplateApplicationFailedException {
		try {
			if(debugInfo) {
				out.println("Copying template's contents");
			}
			for (String relativePath : relativePathsOfContents) {
				out.indent();
				File source = new File(template.getRoot(), relativePath);
				File target = new File(outputDir, relativePath);
				// A directory entry is only created when absent; its own contents are not copied
				// here.
				if (source.isDirectory()) {
					if (!target.exists()) {
						if (!target.mkdirs()) {
							throw new IOException("Failed to create directory '" + target.getAbsolutePath() + "'");
						}
					}
				} else {
					// An existing file is only warned about and is then overwritten.
					if (target.exists()) {
						out.println(String.format("WARNING: overwriting '%s'. Previous changes will be lost", relativePath));
					}
					if(debugInfo) {
						out.println("Copying '" + source.getName() + "' to '" + target.getAbsolutePath() + "'");
					}
					FileUtils.copy(source, target);
				}
				out.outdent();
				// Eligible files are replaced right after copying, tagged with the template's
				// origin and with skipIgnorePlaceholders set to true. Any @name@ markers stay
				// untouched in this pass.
				if (isEligibleForPropertySubstitution(relativePath)) {
					performPropertyPlaceholderReplacement(propertiesSource, outputDir, relativePath, template.getNameForProperties(), propertyPlaceholderOriginApplier, true);
				}
			}
		} catch (IOException ioe) {
			throw new TemplateApplicationFailedException(ioe);
		} catch (PropertyPlaceholderResolutionFailedException e) {
			throw new TemplateApplicationFailedException(e);
		}
	}

	private Set<String> applyFragments(Template template, File outputDir, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier) throws TemplateApplicationFailedException {
		Set<String> fragmentTargetPaths = new HashSet<String>();
		for (Fragment fragment : template.getFragments()) {
			try {
				getFragmentApplicator(fragment).applyFragment(fragment, template.getNameForProperties(), outputDir, propertyPlaceholderOriginApplier);
			} catch (FragmentApplicationFailedException e) {
				throw new TemplateApplicationFailedException(e);
			}
			// A target path is recorded only after its fragment applies successfully; the first
			// failure aborts the whole template.
			fragmentTargetPaths.add(fragment.getTargetPath());
		}
		return fragmentTargetPaths;
	}

	private FragmentApplicator getFragmentApplicator(Fragment fragment) throws TemplateApplicationFailedException {
		for (FragmentApplicator fragmentApplicator : this.fragmentApplicators) {
			// The first applicator whose canApply returns true in the set's iteration order is
			// used, even when several could apply.
			if (fragmentApplicator.canApply(fragment)) {
				return fragmentApplicator;
			}
		}
		throw new TemplateApplicationFailedException(String.format("Unable to find FragmentApplicator for file '%s'", fragment.getFragment().getAbsolutePath()));
	}

	private void performPropertyPlaceholderReplacement(PropertiesSource properties, File instanceDir, Set<String> relativePaths) throws IOException, PropertyPlaceholderResolutionFailedException {
		for (String relativePath : relativePaths) {
			performPropertyPlaceholderReplacement(properties, instanceDir, relativePath, null, null, false);
		}
	}

	private void performPropertyPlaceholderReplacement(PropertiesSource properties, File instanceDir, String relativePath, String propertyOrigin, PropertyPlaceholderOriginApplier originApplier, boolean skipIgnorePlaceholders) throws IOException, PropertyPlaceholderResolutionFailedException {
		File input = new File(instanceDir, relativePath);
		// A resolver is created for each file, bound to that file, the instance directory and the
		// current ignore-missing setting.
		PropertyPlaceholderResolver propertyPlaceholderResolver = propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver(input, instanceDir, ignoreMissingPropertyPlaceholders);
		String contents = FileUtils.readFile(input);
		// Origins are applied only when both the origin and the applier are given; the final pass
		// supplies neither.
		if (originApplier != null && propertyOrigin != null) {
			contents = originApplier.applyOriginToPlaceholders(contents, propertyOrigin);
		}
		String updatedContents = propertyPlaceholderReplacer.replacePropertyPlaceholders(contents, propertyPlaceholderResolver, properties, propertyOrigin);
		// Turn @name@ placeholders back into ${name} unless told to leave them
		if (!skipIgnorePlaceholders) {
			updatedContents = performIgnorePlaceholderReplacement(updatedContents);
		}
		// The file is rewritten in place with the replaced contents.
		FileUtils.writeFile(updatedContents, input, false);
	}

	private String performIgnorePlaceholderReplacement(String contents) {
		String updateContents = contents;
		Matcher ignoreMatcher = IGNORE_PROPERTYPLACEHOLDER_PATTERN.matcher(updateContents);
		// The matcher scans the original text while the replacements build a new string. For
		// example, "@a@ and @b@" becomes "${a} and ${b}"; each found marker replaces all of its
		// occurrences at once.
		while (ignoreMatcher.find()) {
			String group1Match = ignoreMatcher.group(1);
			// "\\${" escapes the dollar sign in the regex replacement. "@a@" first becomes "${a@",
			// then "${a}".
			updateContents = updateContents.replace(group1Match, group1Match.replaceFirst("\\@", "\\${").replaceFirst("@", "}"));
		}
		return updateContents;
	}

}
