/*
 * Carries out a stop request. It takes the instance directory from the context or falls back to
 * the default, builds an Instances view of that directory, and asks the named instance's control
 * command to stop. The control command writes progress to the shared output stream and is given
 * the context's timeout in seconds. Failures from the instance layer surface as
 * CommandExecutionFailedException.
 */
package com.velrerix.tcruntime.instance.internal.stop;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class StopCommandExecutor implements CommandExecutor<StopContext> {

    private final IndentingPrintStream out;
    private final File defaultInstanceDirectory;
    private final InstancesFactory instancesFactory;

    StopCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    public File execute(StopContext context) throws CommandExecutionFailedException {
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        try {
            instances.getInstanceControlCommand(context.getInstanceName()).stop(out, context.getTimeout());
        } catch (InstanceException e) {
            // Only the message is carried over; the cause and its stack trace are dropped.
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // The instance directory is returned, so the run is audited in the instance's log.
        return instances.getInstanceRoot(context.getInstanceName());
    }

}
