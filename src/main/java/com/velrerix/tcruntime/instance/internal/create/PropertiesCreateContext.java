/*
 * Turns a flat Properties map into the typed arguments of a create context. Static helpers read
 * each value before the superclass constructor runs. The instance name is required, under "name"
 * or "instance-name". The force and interactive flags default to false, and file-valued keys
 * become a File or null. The numbered key families "properties-file.N", "template.N" and
 * "property.N" are gathered in ascending N order. When no instances directory is given, the value
 * comes from the shared tc Server configuration properties.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PropertiesCreateContext extends AbstractCreateContext {

    /**
     * Only the first '=' in a "property.N" value splits it, so the value part may itself contain
     * '='.
     */
    private static final char PROPERTY_SEPARATOR = '=';

	/**
	 * Checked before the other name key, so when both keys are present this one wins.
	 */
	private static final String PROPERTY_INSTANCE_NAME_1 = "name";
	
	private static final String PROPERTY_INSTANCE_NAME_2 = "instance-name";
	
	private static final String PROPERTY_FORCE = "force";

	private static final String PROPERTY_INSTANCE_DIRECTORY = "instances-directory";
	
	private static final String PROPERTY_INTERACTIVE = "interactive";

	private static final String PROPERTY_JAVA_HOME = "java-home";

	private static final String PROPERTY_LAYOUT = "layout";

	private static final String PROPERTY_RUNTIMES_DIRECTORY = "runtimes-directory";
	
	private static final String PROPERTY_TEMPLATES_DIRECTORY = "templates-directory";

    private static final String PROPERTY_VERSION = "version";

    /**
     * The number must start with 1 to 9, so keys such as "properties-file.0" or
     * "properties-file.01" do not match and are ignored.
     */
    private static final Pattern PROPERTY_PATTERN_PROPERTIES_FILE = Pattern.compile("properties-file\\.([1-9][0-9]*)");

    private static final Pattern PROPERTY_PATTERN_TEMPLATE = Pattern.compile("template\\.([1-9][0-9]*)");

    private static final Pattern PROPERTY_PATTERN_PROPERTY = Pattern.compile("property\\.([1-9][0-9]*)");

    /**
     * Creates a {@link PropertiesCreateContext} backed by the given
     * {@link Properties} object.
     * 
     * @param properties The {@link Properties} object
     * @throws UsageException if the supplied option arguments are invalid
     */
    public PropertiesCreateContext(Properties properties) throws UsageException {
        // The helpers are static because they run as constructor arguments before the instance
        // exists. Java evaluates them left to right, so a missing name throws before any other key
        // is read.
        super(getInstanceName(properties), getForce(properties), getInstanceDirectory(properties), getInteractive(properties), getJavaHome(properties),
              getLayout(properties), getPropertiesFiles(properties), getProperties(properties), getTemplates(properties), getVersion(properties),
              getRuntimesDirectory(properties), getTemplatesDirectory(properties));
    }
    
    private static File getRuntimesDirectory(Properties properties) {
    	return getFileProperty(properties, PROPERTY_RUNTIMES_DIRECTORY);
    }
    
    private static File getTemplatesDirectory(Properties properties) {
    	return getFileProperty(properties, PROPERTY_TEMPLATES_DIRECTORY);
    }
    
    private static String getInstanceName(Properties properties) throws UsageException {

    	List<String> nameProperties = new ArrayList<String>();
    	nameProperties.add(PROPERTY_INSTANCE_NAME_1);
    	nameProperties.add(PROPERTY_INSTANCE_NAME_2);
    	
        return getRequiredProperty(properties, nameProperties);
    }

    private static boolean getForce(Properties properties) {
        // Boolean.valueOf yields true only for "true" in any letter case, so a value such as "yes"
        // means false.
        return Boolean.valueOf(properties.getProperty(PROPERTY_FORCE, Boolean.toString(false)));
    }

    private static File getInstanceDirectory(Properties properties) {
    	File instancesDirectory = getFileProperty(properties, PROPERTY_INSTANCE_DIRECTORY);
    	// The fallback applies only when the key is absent; an explicit value is always used as
    	// given.
    	if (instancesDirectory == null) {
    		// if no instances directory was given, fall back to the one in the
    		// tc Server configuration properties, if any
    		String instanceDirectoryName = AbstractContextFactory.TC_SERVER_CONFIGURATION_PROPERTIES.getProperty("instances.directory");
    		// If the configuration properties lack "instances.directory" too, the method returns
    		// null.
    		if (instanceDirectoryName != null) {
    			return new File(instanceDirectoryName);
    		}
    	}
        return instancesDirectory;
    }
    
    private static boolean getInteractive(Properties properties) {
        return Boolean.valueOf(properties.getProperty(PROPERTY_INTERACTIVE,Boolean.toString(false)));
    }

	private static File getJavaHome(Properties properties) {
		return getFileProperty(properties, PROPERTY_JAVA_HOME);
	}

    private static String getLayout(Properties properties) {
        // Returned unvalidated, and null when the key is absent.
        return properties.getProperty(PROPERTY_LAYOUT);
    }

    private static List<File> getPropertiesFiles(Properties properties) {
        List<String> propertiesFiles = getMatchingProperties(properties, PROPERTY_PATTERN_PROPERTIES_FILE);
        List<File> files = new ArrayList<File>();
        for (String propertiesFile : propertiesFiles) {
            files.add(new File(propertiesFile));
        }
        return files;
    }

    private static Properties getProperties(Properties properties) throws UsageException {
        List<String> propertyProperties = getMatchingProperties(properties, PROPERTY_PATTERN_PROPERTY);
        Properties configurationProperties = new Properties();
        for (String propertyProperty : propertyProperties) {
            int index = propertyProperty.indexOf(PROPERTY_SEPARATOR);
            // An index of -1 means there is no '=', and 0 means an empty key, as in "=x"; both are
            // rejected. "a=b=c" gives key "a" and value "b=c", and "a=" gives key "a" with an
            // empty value.
            if (index <= 0) {
                throw new UsageException("Property '" + propertyProperty + "' does not satisfy the " +
                                         "required property format of 'KEY=VALUE'");
            }
            // Entries arrive in ascending N order, so if two entries share a key, the one with the
            // higher N overwrites the other.
            configurationProperties.setProperty(propertyProperty.substring(0, index), propertyProperty.substring(index + 1));
        }
        return configurationProperties;
    }

    private static List<String> getTemplates(Properties properties) {
        return getMatchingProperties(properties, PROPERTY_PATTERN_TEMPLATE);
    }
    
    private static Version getVersion(Properties properties) throws UsageException {
    	// An absent version yields null rather than an error. A parse failure is rethrown as a
    	// UsageException with the same message.
    	String version = properties.getProperty(PROPERTY_VERSION);
    	if (version == null) {
    		return null;
    	}

    	try {
    		return VersionFactory.makeVersion(version);
		} catch (VersionException e) {
			throw new UsageException(e.getMessage());
		}
	}

	private static File getFileProperty(Properties properties, final String propertyName) {
		String fileProperty = properties.getProperty(propertyName);
		if (fileProperty != null) {
			return new File(fileProperty);
		}
		return null;
	}

	private static String getRequiredProperty(Properties properties, List<String> propertyNames) throws UsageException {
		for (String propertyName : propertyNames) {
			 String property = properties.getProperty(propertyName);
			 if (property != null) {
				 return property; 
			 }
		}
		// The message lists every accepted name, e.g. "[name, instance-name] required".
		throw new UsageException(String.format("%s required", propertyNames));
	}

    private static List<String> getMatchingProperties(Properties properties, Pattern regex) {
        Set<Object> keySet = properties.keySet();
        // Keying on the parsed integer sorts numerically, so "template.10" comes after
        // "template.2" and is not placed by text order. Gaps are allowed: numbers 1 and 3 give two
        // entries.
        Map<Integer, String> orderedProperties = new TreeMap<Integer, String>();
        for (Object o : keySet) {
            String key = (String) o;
            Matcher matcher = regex.matcher(key);
            if (matcher.matches()) {
                // A digit string too large for an int, such as "template.9999999999", makes
                // Integer.valueOf throw NumberFormatException.
                Integer keyInt = Integer.valueOf(matcher.group(1));
                orderedProperties.put(keyInt, properties.getProperty(key));
            }
        }
        // Only the values are returned; the numbers serve only to fix the order.
        return new ArrayList<String>(orderedProperties.values());
    }

}
