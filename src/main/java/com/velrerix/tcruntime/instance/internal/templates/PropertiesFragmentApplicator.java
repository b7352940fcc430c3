/*
 * Merges a template fragment into a target ".properties" file under an output directory. The
 * fragment text first has its placeholders tagged with the template's origin and loses every
 * line-leading "add." prefix. It is then written to a temporary file, and
 * PropertiesConfigurationFragmentApplicator merges that file into the target. The temporary file
 * is removed whether the merge succeeds or fails.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;

public final class PropertiesFragmentApplicator implements FragmentApplicator {

	private static final String PROPERTIES_FILE_SUFFIX = ".properties";
	/**
	 * MULTILINE makes ^ match at the start of every line, so "add.a=1\nadd.b=2" becomes
	 * "a=1\nb=2". An "add." in the middle of a line is left alone.
	 */
	private static final Pattern KEYWORD_ADD = Pattern.compile("^add\\.", Pattern.MULTILINE);

	private final IndentingPrintStream out;

	public PropertiesFragmentApplicator(IndentingPrintStream out) {
		this.out = out;
	}

	@Override
	public boolean canApply(Fragment fragment) {
		// The choice is made only from the target path's suffix. A target such as
		// "conf/catalina.properties" qualifies whatever the fragment file contains.
		return fragment.getTargetPath().endsWith(PROPERTIES_FILE_SUFFIX);

	}

	@Override
	public void applyFragment(Fragment fragment, String templateName, File outputDirectory, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier) throws FragmentApplicationFailedException {
		TcServerConfigurationProperties tcServerConfigurationProperties = new TcServerConfigurationProperties();
    	// A new configuration object is built on each call, so the debug flag is read every time a
    	// fragment is applied.
    	if(tcServerConfigurationProperties.isDebug()) {
    		out.println(String.format("Applying fragment '%s' to '%s'", fragment.getFragment().getName(), fragment.getTargetPath()));
    	}
		// This is declared outside the try so the finally block can see it; it stays null if
		// createTempFile throws.
		File tempFragmentFile = null;
		try {
			// Write the properties to a temp file
			tempFragmentFile = File.createTempFile("tcs-template", "tmp");
			File targetFile = new File(outputDirectory, fragment.getTargetPath());

			String fileInput = FileUtils.readFile(fragment.getFragment());
			// Origins are applied before the "add." prefixes are stripped, so both steps work on
			// the fragment text as written.
			fileInput = propertyPlaceholderOriginApplier.applyOriginToPlaceholders(fileInput, templateName);
			fileInput = KEYWORD_ADD.matcher(fileInput).replaceAll("");

			// The fragment text is preceded by a line separator before it is written to the
			// temporary file.
			FileUtils.writeFile(String.format("%n%s", fileInput), tempFragmentFile, false);
			PropertiesConfigurationFragmentApplicator.applyFragmentToTargetFile(tempFragmentFile, targetFile, out);
		} catch (IOException e) {
			throw new FragmentApplicationFailedException(e);
		} catch (ConfigurationException e) {
			throw new FragmentApplicationFailedException(e);
		} finally {
			if (tempFragmentFile != null) {
				// A failed delete is only printed, never thrown, so it cannot replace an exception
				// already propagating from the try block.
				if (!tempFragmentFile.delete()) {
					out.println(String.format("Unable to delete temporary file %s", tempFragmentFile));
				}
			}
		}
	}

}
