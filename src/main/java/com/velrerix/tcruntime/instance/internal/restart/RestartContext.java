/*
 * Holds a restart's parsed arguments: the stop context's instance name, directory and timeout,
 * plus the wait in seconds before checking that the instance has started.
 */
package com.velrerix.tcruntime.instance.internal.restart;

import com.velrerix.tcruntime.instance.internal.stop.StopContext;

import java.io.File;

public class RestartContext extends StopContext {

    private int wait;

    protected RestartContext(String instanceName, File instanceDirectory, int timeout, int wait) {
        super(instanceName, instanceDirectory, timeout);
        this.wait = wait;
    }

    public int getWait() {
        return wait;
    }
}
