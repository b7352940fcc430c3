/*
 * Holds the parsed arguments of one reinstall: the instance name and directory are kept by
 * AbstractControlCommandContext, and this class adds the username the service is to run as.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

public class ReinstallContext extends AbstractControlCommandContext {

    private final String username;
    
    protected ReinstallContext(String instanceName, File instanceDirectory, String username) {
        super(instanceName, instanceDirectory);
        this.username = username;
    }
    
    public String getUsername() {
        return username;
    }
}
