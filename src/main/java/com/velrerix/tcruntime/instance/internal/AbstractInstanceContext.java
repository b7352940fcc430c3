package com.velrerix.tcruntime.instance.internal;

import java.io.File;

/**
 * Holds the instance name and an optional instance directory; a null directory means none was
 * supplied.
 */
public class AbstractInstanceContext {

    private final String instanceName;

    private final File instanceDirectory;

    public AbstractInstanceContext(String instanceName, File instanceDirectory) {
        this.instanceName = instanceName;
        this.instanceDirectory = instanceDirectory;
    }

    /**
     * Indicates whether the instance directory was provided in the context
     *
     * @return <code>true</code> if an instance directory was provided
     */
    public boolean hasInstanceDirectory() {
        // Validators use this to decide between the supplied directory and their default one.
        return instanceDirectory != null;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public File getInstanceDirectory() {
        return instanceDirectory;
    }

}
