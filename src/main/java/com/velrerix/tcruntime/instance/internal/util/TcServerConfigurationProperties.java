package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Supports getting tcServer configuration properties for the purpose of command
 * runtime configuration.
 */
public class TcServerConfigurationProperties {

    private static final String PROPERTIES_LOCATION_OVERRIDE_PROPERTY = "tcserverconfigurationproperties"
                                                                        + ".location";

    /**
     * Built once, when the class loads, from user.home.
     */
    private static final String USER_CONFIGURATION_PROPERTIES =
        String.format("%s%s%s%s%s", System.getProperty("user.home"), File.separator, ".pivotal", File.separator,
            "tcserver.properties");

    /**
     * If "installation.directory" is unset, this resolves "conf" relative to the working
     * directory.
     */
    private static final File INSTALL_CONFIGURATION_PROPERTIES =
        new File(new File(System.getProperty("installation.directory"), "conf"), "tcserver.properties");

    private static final String LOG_LEVEL = "log.level";

    private static final String DEBUG_LOG_LEVEL = "DEBUG";

    private static final String NONE_LOG_LEVEL = "NONE";

    private Properties properties;

    public TcServerConfigurationProperties() {
        properties = load();
    }

    /**
     * Returns the value of a property or null if it does not exist.
     *
     * @param key the key of the property
     * @return the value of that property or {@code null}
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
    
    /**
     * Gets the value of a property using the criteria provided for the
     * java.util.Properties.getProperty(key, defaultValue) method.
     *
     * @param key the key of the property
     * @param defaultValue the default value
     * @return the defaultValue if the property does not exist;
     *         the value of the property otherwise
     */    
    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Returns the value of the log level.
     * @return the configured log level, or NONE if not set
     */
    public String getLogLevel() {
        // Defaults to "NONE" when the key is absent.
        return properties.getProperty(LOG_LEVEL, NONE_LOG_LEVEL);
    }

    /**
     * Returns true if DEBUG logging is enabled.
     * @return true if debug-level logging is enabled, false otherwise
     */
    public boolean isDebug() {
        // The comparison ignores case, so "debug" also enables debug logging.
        if (DEBUG_LOG_LEVEL.equals(getLogLevel().toUpperCase())) {
            return true;
        }
        return false;
    }

    private Properties load() {
        Properties properties = new Properties();

        String tcsConfigurationProperties =
                System.getProperty(PROPERTIES_LOCATION_OVERRIDE_PROPERTY, USER_CONFIGURATION_PROPERTIES);

        File userConfigurationProperties = new File(tcsConfigurationProperties);
  
        // The installation file is loaded first, so keys in the user file, or in the file named by
        // the override property, replace its values.
        if (INSTALL_CONFIGURATION_PROPERTIES.canRead()) {
            loadFromFile(properties, INSTALL_CONFIGURATION_PROPERTIES);
        }

        if (userConfigurationProperties.canRead()) {
            loadFromFile(properties, userConfigurationProperties);
        }

        return properties;
    }

    /**
     * A file that is missing, unreadable, or fails to parse leaves properties as they were.
     * Anything loaded before an IOException is kept.
     */
    private void loadFromFile(Properties properties, File configurationFile) {
        InputStream inputStream = null;
        try {
            if (configurationFile.exists() && configurationFile.canRead()) {
                inputStream = new FileInputStream(configurationFile);
                properties.load(inputStream);
            }
        } catch (IOException e) {
            //Read errors are ignored.
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
