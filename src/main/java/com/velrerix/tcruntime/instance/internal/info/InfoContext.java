/*
 * Carries the parsed instance name and instance directory for the info command, adding nothing to
 * AbstractControlCommandContext.
 */
package com.velrerix.tcruntime.instance.internal.info;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

public class InfoContext extends AbstractControlCommandContext {

    protected InfoContext(String instanceName, File instanceDirectory) {
        super(instanceName, instanceDirectory);
    }

}
