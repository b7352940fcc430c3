/*
 * Runs an instance. It resolves the instances directory and builds an Instances view of it through
 * the injected factory. It then calls run on the named instance's control command with the shared
 * output stream and returns that instance's root directory. Unlike restart, no timeout or wait is
 * passed.
 */
package com.velrerix.tcruntime.instance.internal.run;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class RunCommandExecutor implements CommandExecutor<RunContext> {

    private final IndentingPrintStream out;

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    RunCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory,
        InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    public File execute(RunContext context) throws CommandExecutionFailedException {
        // A directory from the context takes precedence over the default given at construction.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
            : defaultInstanceDirectory;
        // A new Instances is built on every call; nothing is cached between runs.
        Instances instances = instancesFactory.create(instanceDirectory);
        try {
            instances.getInstanceControlCommand(context.getInstanceName()).run(out);
            // The instance directory is returned, so the run is audited in the instance's log.
            return instances.getInstanceRoot(context.getInstanceName());
        }
        catch (InstanceException e) {
            // The InstanceException is reduced to its message; its type and stack trace are not
            // kept.
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }
}
