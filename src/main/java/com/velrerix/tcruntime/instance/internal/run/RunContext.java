/*
 * Holds only what run needs: the instance name and an optional instance directory, with no timeout
 * or wait.
 */
package com.velrerix.tcruntime.instance.internal.run;

import com.velrerix.tcruntime.instance.internal.AbstractControlCommandContext;

import java.io.File;

public class RunContext extends AbstractControlCommandContext {

    protected RunContext(String instanceName, File instanceDirectory) {
        super(instanceName, instanceDirectory);
    }
}
