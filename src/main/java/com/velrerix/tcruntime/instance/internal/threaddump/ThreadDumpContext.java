/*
 * Immutable holder of the parsed command arguments. A null instance directory or Java home means
 * the option was not given, and callers test this with the has methods before falling back to
 * defaults.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import java.io.File;

public class ThreadDumpContext {

    private final String instanceName;
    private final File instanceDirectory;
    private final File javaHome;
    /**
     * Interval is the number of seconds between dumps, and count is the number of dumps. The
     * validator requires both to be at least 1.
     */
    private final int interval;
    private final int count;

    ThreadDumpContext(String instanceName, File instanceDirectory, File javaHome, int interval, int count) {
        this.instanceName = instanceName;
        this.instanceDirectory = instanceDirectory;
        this.javaHome = javaHome;
        this.interval = interval;
        this.count = count;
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
    
    public boolean hasJavaHome() {
        return javaHome != null;
    }
    
    public File getJavaHome() {
        return javaHome;
    }
    
    public int getInterval() {
        return interval;
    }
    
    public int getCount() {
        return count;
    }
    
}
