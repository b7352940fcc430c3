package com.velrerix.tcruntime.instance.internal.stop;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

/**
 * Parsed stop arguments: the instance name and directory from the base context, plus the timeout
 * in seconds.
 */
public class StopContext extends AbstractControlCommandContext {

    private final int timeout;

    /**
     * Internal constructor for preparing the context.  For runtime use, return
     * the StopContext via the {@link StopContextFactory} constructed by the
     * {@link StopCommandFactory}.
     * 
     * @see StopContextFactory
     * @see StopCommandFactory
     */
    protected StopContext(String instanceName, File instanceDirectory, int timeout) {
        super(instanceName, instanceDirectory);
        // Not checked here; StopContextValidator rejects values below 1.
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

}
