/*
 * Carries out a reinstall for a validated context: it picks the instance directory, looks up the
 * named instance's control command and asks it to reinstall the service under the context's
 * username, writing to the output stream given at construction.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class ReinstallCommandExecutor implements CommandExecutor<ReinstallContext> {
    
    private final IndentingPrintStream out;
    
    private final File defaultInstanceDirectory;
    
    private final InstancesFactory instancesFactory;

    ReinstallCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory,
                              InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    public File execute(ReinstallContext context)
            throws CommandExecutionFailedException {
        // A directory given on the command line wins; otherwise the default directory fixed at
        // construction is used.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        try {
            instances.getInstanceControlCommand(context.getInstanceName()).reinstall(out, context.getUsername());
        }
        catch (InstanceException e) {
            // Only the message is carried over; the InstanceException is not attached as a cause.
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // The result is always null, since reinstalling produces no file.
        return null;
    }

}
