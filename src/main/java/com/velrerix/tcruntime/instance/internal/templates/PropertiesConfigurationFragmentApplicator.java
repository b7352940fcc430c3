/*
 * Merges properties fragments into target .properties files using Apache Commons Configuration.
 * applyFragmentToTargetFile loads both files, copies the fragment's header comment, and then
 * handles each fragment key by its prefix: update., delete. or append. (with an optional
 * append-delimiter. companion), while a plain key is either set or added. It then saves the
 * target. applyPropertyToTargetFile sets a single property, starting from an empty configuration
 * when the target is not a regular file. Both save through saveProperties, which forces
 * single-line values and writes through PropertiesFileWriter.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.properties.Property;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.PropertiesConfigurationLayout;
import org.apache.commons.lang.StringUtils;

public class PropertiesConfigurationFragmentApplicator {
	/**
	 * Prefixes are removed with replaceFirst, which reads them as regular expressions; startsWith
	 * has already matched the literal prefix, so the removed match is always at index 0.
	 */
	private static final String UPDATE_PREFIX = "update.";
	private static final String DELETE_PREFIX = "delete.";
	private static final String APPEND_PREFIX = "append.";
	private static final String APPEND_DELIMITER_PREFIX = "append-delimiter.";
	
	public static void applyFragmentToTargetFile(File fragmentFile, File targetFile, IndentingPrintStream out) 
	throws ConfigurationException {
		
		PropertiesConfiguration targetProperties = new PropertiesConfiguration(targetFile);
		// Both files are loaded at construction, and load errors surface as
		// ConfigurationException.
		PropertiesConfiguration fragmentProperties = new PropertiesConfiguration(fragmentFile);
		
                PropertiesConfigurationLayout layout = fragmentProperties.getLayout();

		// Add the header comment if found in the fragment file.
		String propertiesHeader = layout.getHeaderComment();
                // Only a non-null fragment header replaces the target's header; otherwise the
                // target keeps its own.
                if (propertiesHeader != null) {
		    targetProperties.getLayout().setHeaderComment(propertiesHeader);
                }
		
		Iterator<String> fragmentKeys = fragmentProperties.getKeys();
		while (fragmentKeys.hasNext()) {
			String fragmentKey = fragmentKeys.next();
			// update.X replaces X's value when X exists, copying the comment only if the fragment
			// has one. If X is missing, it is added with the fragment's comment and a warning is
			// printed. Example: update.port=8081 against port=8080 gives port=8081.
			if (fragmentKey.startsWith(UPDATE_PREFIX)) {
				String newFragmentKey = fragmentKey.replaceFirst(UPDATE_PREFIX, "");
				if (targetProperties.containsKey(newFragmentKey)) {
					targetProperties.setProperty(newFragmentKey, fragmentProperties.getProperty(fragmentKey));
					if (fragmentProperties.getLayout().getComment(fragmentKey) != null) {
						targetProperties.getLayout().setComment(newFragmentKey, fragmentProperties.getLayout().getComment(fragmentKey));
					}
				}
				else {
				    targetProperties.addProperty(newFragmentKey, fragmentProperties.getProperty(fragmentKey));
				    targetProperties.getLayout().setComment(newFragmentKey, fragmentProperties.getLayout().getComment(fragmentKey));
				    out.indent();
				    out.println("WARNING: " + newFragmentKey + " not found. Adding as new property " + fragmentFile.getName());
				    out.outdent();
				}
			}
			else if (fragmentKey.startsWith(DELETE_PREFIX)) {
				// delete.X removes X if present and ignores the fragment value; an absent X is
				// skipped without a message.
				String newFragmentKey = fragmentKey.replaceFirst(DELETE_PREFIX, "");
				if (targetProperties.containsKey(newFragmentKey)) {
					targetProperties.clearProperty(newFragmentKey);
				}
			}
			else if (fragmentKey.startsWith(APPEND_DELIMITER_PREFIX)){
				// This key only carries the delimiter for the matching append property
				continue;
			}
			else if (fragmentKey.startsWith(APPEND_PREFIX)) {
				String newFragmentKey = fragmentKey.replaceFirst(APPEND_PREFIX, "");
				// Example: append.path=/b with append-delimiter.path=: against path=/a gives
				// "/a:/b". If the delimiter is missing or empty, the target's current list
				// delimiter is kept; only the first character of a longer delimiter is used.
				String delimiter = fragmentProperties.getString(APPEND_DELIMITER_PREFIX + newFragmentKey, "");
				
				// Get a list from the target file matching the fragment key 
				List<Object> targetPropertyValues = targetProperties.getList(newFragmentKey);
				// Add the fragment property value to the list
				targetPropertyValues.add(fragmentProperties.getProperty(fragmentKey));
				
				// If a delimiter has been specified set it before calling setProperty(...)
				char targetDelimiter = targetProperties.getListDelimiter();
				if (!delimiter.isEmpty()) {
					targetProperties.setListDelimiter(delimiter.charAt(0));
				}	
				// setProperty will properly construct the delimited list based on the list delimiter set
				targetProperties.setProperty(newFragmentKey, targetPropertyValues);
				// The list is kept as one text joined with that delimiter, and the target's own
				// delimiter is restored for its other keys.
				targetProperties.setDelimiterParsingDisabled(true);
				// With delimiter parsing disabled, the joined string is stored as a single value;
				// with parsing on, it would be split back into a list.
				targetProperties.setProperty(newFragmentKey, StringUtils.join(targetProperties.getList(newFragmentKey), targetProperties.getListDelimiter()));
				targetProperties.setDelimiterParsingDisabled(false);
				targetProperties.setListDelimiter(targetDelimiter);
				
				if (fragmentProperties.getLayout().getComment(fragmentKey) != null) {
			            targetProperties.getLayout().setComment(newFragmentKey, fragmentProperties.getLayout().getComment(fragmentKey));
				}
			}
			else {			
				// In the case of duplicate keys, overwrite with the last one present in the fragment list.
				if (targetProperties.containsKey(fragmentKey)) {
					targetProperties.setProperty(fragmentKey, fragmentProperties.getProperty(fragmentKey));
					if (fragmentProperties.getLayout().getComment(fragmentKey) != null) {
						targetProperties.getLayout().setComment(fragmentKey, fragmentProperties.getLayout().getComment(fragmentKey));
					}
					
					// Duplicate warnings print only when the system property logging equals
					// "debug"; the default is "info".
					if (System.getProperty("logging", "info").equals("debug")) {
						out.indent();
						out.println("WARNING: Duplicate key found: " + fragmentKey + ", using value from " + fragmentFile.getName());
						out.outdent();
					}
				}
				else {
					targetProperties.addProperty(fragmentKey, fragmentProperties.getProperty(fragmentKey));
					// New plain keys take the fragment's comment as is, which may be null.
					targetProperties.getLayout().setComment(fragmentKey, fragmentProperties.getLayout().getComment(fragmentKey));
				}
			}			
		}
		// Written once, after all keys are processed; an exception earlier in the loop leaves the
		// target file unchanged.
		saveProperties(targetProperties, targetFile);
	}
	
	/**
	 * Sets one property in targetFile, loading the file if it is an existing regular file and
	 * otherwise starting empty, so saving writes a new file.
	 */
	public static void applyPropertyToTargetFile(Property property, File targetFile)
	throws ConfigurationException {
		PropertiesConfiguration targetProperties;
		
		if (targetFile.isFile()) {
			targetProperties = new PropertiesConfiguration(targetFile);
		}
		else {
			targetProperties = new PropertiesConfiguration();
		}

		String propertyName = property.getName(); 
		
		if (targetProperties.containsKey(propertyName)) {
			targetProperties.setProperty(propertyName, property.getValue());
		}
		else {
			targetProperties.addProperty(propertyName, property.getValue());
			// Only newly added keys get an explicit "=" separator; existing keys keep the
			// separator they already have.
			targetProperties.getLayout().setSeparator(propertyName, "=");
		}
		
		saveProperties(targetProperties, targetFile);
	}
	
	private static void saveProperties(PropertiesConfiguration targetProperties, File targetFile) 
	throws ConfigurationException {
		// Every save forces single-line output and installs the custom IO factory, so values are
		// written by PropertiesFileWriter using the configuration's delimiter.
		targetProperties.getLayout().setForceSingleLine(true);
		targetProperties.setIOFactory(new PropertyFileIOFactory());
		targetProperties.save(targetFile);
	}
	
	/**
	 * Overrides only writer creation, passing the configuration's delimiter on to
	 * PropertiesFileWriter; everything else is inherited from the default factory.
	 */
	public static class PropertyFileIOFactory extends PropertiesConfiguration.DefaultIOFactory {
		PropertyFileIOFactory () {
		}
		
		@Override
		public PropertiesConfiguration.PropertiesWriter createPropertiesWriter(final Writer out, final char delimiter) {
			return new PropertiesFileWriter(out, delimiter);
		}	
	}
}
