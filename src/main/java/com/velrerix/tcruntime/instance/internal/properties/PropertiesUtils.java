package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Utility methods for <code>Properties</code> objects.
 * 
 */
public final class PropertiesUtils {

    private PropertiesUtils() {
    }

    /**
     * Returns a new properties filled with default property values.
     * @param vmArchitecture the virtual machine architecture
     * @param vmName the virtual machine name
     * @return a new <code>Properties</code> object
     */
    public static Properties getDefaultProperties(VmArchitecture vmArchitecture, VmName vmName) {
        Properties properties = getDefaultProperties();
        properties.put("vm.arch", vmArchitecture.toString());
        properties.put("vm.name", vmName.toString());
        return properties;
    }

    /**
     * Returns a new properties filled with default property values.
     * It is the responsibility of the caller to ensure that the {@code vm.arch}
     * and {@code vm.name} property values are set before these properties are used.
     */
    public static Properties getDefaultProperties() {
        Properties properties = new Properties();

        // Only the host OS is checked, and every non-Windows system counts as "unix".
        if (OsFamily.current() == OsFamily.WINDOWS) {
            properties.put("os.family", "windows");
        } else {
            properties.put("os.family", "unix");
        }
        // Both directories are stored as absolute paths, so the values do not depend on the
        // working directory at the time they are used.
        properties.put("runtimes.directory", DirectoryUtils.getRuntimeDirectory().getAbsolutePath());
        properties.put("installation.directory", DirectoryUtils.getInstallationDirectory().getAbsolutePath());
        return properties;
    }

    /**
     * Creates and returns a <code>Properties</code> object which contains the properties from the specified location.
     * @param propertiesFile where to load from e.g. a file
     * @return a new properties instance
     */
    public static Properties loadProperties(File propertiesFile) throws IOException {
        Properties properties = new Properties();
        // A null, missing or non-regular file yields an empty Properties instead of an exception,
        // so an absent optional file counts as "no overrides".
        if ((propertiesFile != null) && (propertiesFile.isFile())) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(propertiesFile);
                // Properties.load(InputStream) reads ISO 8859-1 and honours escapes, continuation
                // lines and ':' separators, unlike readProperties.
                properties.load(fileInputStream);
            } finally {
                IoUtils.closeQuietly(fileInputStream);
            }
        }
        return properties;
    }

    /**
     * Creates and returns a <code>Properties</code> object which contains the properties from the specified properties file.
     * @param propertiesFile to load from
     * @return a new properties instance
     */
    public static Properties readProperties(File propertiesFile) throws IOException {
        Properties properties = new Properties();
        BufferedReader reader = null;
        try {

            // Unlike loadProperties, a missing file fails here with an exception.
            DataInputStream in = new DataInputStream(new FileInputStream(propertiesFile));
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            String eachLine = null;
            String[] temp = null;

            while ((eachLine = reader.readLine()) != null) {
                // Splitting at most once keeps any later '=' in the value, e.g. "url=a=b" gives
                // key "url" and value "a=b". Lines without '=' are dropped, and there is no
                // comment or escape handling.
                temp = eachLine.split("=", 2);
                if(temp.length > 1){
                	properties.put(temp[0].trim(), temp[1].trim());
                }

            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return properties;
    }

    /**
     * Returns a set of all property keys in the specified <code>properties</code>.
     */
    public static Set<String> getKeys(Properties properties) {
        Set<String> propertyKeys = new HashSet<>();
        for (Object key : properties.keySet()) {
            // A non-String key would fail this cast with ClassCastException.
            propertyKeys.add((String) key);
        }
        return propertyKeys;
    }

    /**
     * Placeholders are rewritten with the origin prefix before parsing, so "a=${b}" with origin
     * "x" loads as a=${x.b}. The text is loaded as characters, so non-ASCII characters survive
     * unchanged.
     */
    public static Properties loadProperties(File propertiesFile, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, String origin) throws IOException {
        Properties properties = new Properties();
        if ((propertiesFile != null) && (propertiesFile.isFile())) {
            String contentsWithOrigin = propertyPlaceholderOriginApplier.applyOriginToPlaceholders(FileUtils.readFile(propertiesFile), origin);
            Reader in = null;
            try {
                in = new StringReader(contentsWithOrigin);
                properties.load(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        return properties;
    }

}
