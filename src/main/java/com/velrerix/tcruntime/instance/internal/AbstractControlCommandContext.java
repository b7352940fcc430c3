/*
 * Holds the instance name and instance directory behind a protected constructor. The directory may
 * be null, and hasInstanceDirectory lets callers check for that before using it.
 */
package com.velrerix.tcruntime.instance.internal;

import java.io.File;

public class AbstractControlCommandContext {

    private final String instanceName;
    private final File instanceDirectory;

    protected AbstractControlCommandContext(String instanceName, File instanceDirectory) {
        this.instanceDirectory = instanceDirectory;
        this.instanceName = instanceName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public File getInstanceDirectory() {
        return instanceDirectory;
    }

    public boolean hasInstanceDirectory() {
        return instanceDirectory != null;
    }
}
