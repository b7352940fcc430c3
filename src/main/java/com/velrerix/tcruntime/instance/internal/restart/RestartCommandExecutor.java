/*
 * Carries out a restart. It picks the directory that holds instances and builds an Instances view
 * of it through the injected factory. It then asks for the named instance's control command and
 * restarts it with the context's timeout and wait, writing progress to the indenting stream. An
 * InstanceException becomes a CommandExecutionFailedException that carries only the message.
 */
package com.velrerix.tcruntime.instance.internal.restart;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class RestartCommandExecutor implements CommandExecutor<RestartContext> {

    private final IndentingPrintStream out;

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    RestartCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory,
        InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    public File execute(RestartContext context) throws CommandExecutionFailedException {
        // A directory in the context wins; without one, the executor uses the default it was built
        // with, which RestartCommandFactory also hands to the validator.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
            : defaultInstanceDirectory;
        // A new Instances is built on every call, so nothing carries over between runs.
        Instances instances = instancesFactory.create(instanceDirectory);
        try {
            instances
            .getInstanceControlCommand(context.getInstanceName())
            .restart(out, context.getTimeout(), context.getWait());
            // The instance directory is returned, so the run is audited in the instance's log.
            return instances.getInstanceRoot(context.getInstanceName());
        }
        catch (InstanceException e) {
            // Only the message is kept; the original exception is not attached as a cause.
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }
}
