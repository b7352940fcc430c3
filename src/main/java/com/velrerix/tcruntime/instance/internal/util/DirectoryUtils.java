package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Provides methods that obtain references to standard directories. Most of
 * these methods obtain those references by inspecting system properties,
 * so these methods are of no use when those properties are not set.
 * <p/>
 * The methods in this class either return a reference to the standard
 * directory or throw an exception. They never return null. These methods
 * do not confirm that the directory referenced actually exists in the
 * file system.
 */
public final class DirectoryUtils {

    /**
     * Not instantiable, since the class only holds static lookups.
     */
    private DirectoryUtils() { }

    /**
     * Returns a reference to the runtimes directory, as given by the
     * {@code runtimes.directory} system property.
     *
     * @return a reference to the runtime directory
     */    
    public static File getRuntimeDirectory() {
        return new File(getProperty("runtimes.directory"));
    }

    /**
     * Returns a reference to the runtimes directory.
     *  
     * In the absence of an alternative directory, it returns
     * a reference to the runtime directory inferred from system
     * properties.
     *
     * @param alternativeDirectory the alternative runtime directory
     * @return a reference to the runtime directory
     */
    public static File getRuntimeDirectory(File alternativeDirectory) {
        // A null argument falls back to the "runtimes.directory" property and may throw if that
        // property is unset.
        if (alternativeDirectory == null) {
            return new File(getProperty("runtimes.directory"));
        }

        return alternativeDirectory;
    }
    
    /**
     * Returns a reference to the templates directory.
     *
     * @return a reference to the templates directory
     */     
    public static File getTemplatesDirectory() {
        // Derived from "installation.directory", so it throws when that property is unset.
        return new File(getInstallationDirectory(), "templates");
    }   

    /**
     * Returns a reference to the default instance directory. This method
     * returns the directory indicated by the {@code default.instances.directory}
     * system property.
     *
     * @return a reference to the default instance directory
     */
    public static File getDefaultInstanceDirectory() {
        return new File(getProperty("default.instances.directory"));
    }
    
    /**
     * Returns a reference to the tc Runtime installation directory.
     *
     * @return a reference to the tc Runtime installation directory
     */
    public static File getInstallationDirectory() {
        return new File(getProperty("installation.directory"));
    }
    
    /**
     * Throws IllegalArgumentException for a missing property. An empty value is returned as it is.
     */
    private static String getProperty(String key) {
        String value = System.getProperty(key);
        
        if (value == null) {
            throw new IllegalArgumentException(String.format("Property '%s' must be set", key));
        }
        
        return value;
    }
    
}
