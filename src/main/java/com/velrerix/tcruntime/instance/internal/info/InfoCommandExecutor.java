/*
 * Runs the info command. It picks the instance directory, asks the Instances created for that
 * directory for the named instance's control command, and has that command print information to
 * the IndentingPrintStream. A failure is reported as a CommandExecutionFailedException.
 */
package com.velrerix.tcruntime.instance.internal.info;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class InfoCommandExecutor implements CommandExecutor<InfoContext> {

    private final IndentingPrintStream out;

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    InfoCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory,
                              InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    /**
     * Falls back to the default instance directory when none was given, the same fallback the
     * validator uses. Returns the instance directory, so the run is audited in its log.
     */
    public File execute(InfoContext context)
            throws CommandExecutionFailedException {
        // hasInstanceDirectory decides the case: with no directory option, the default directory
        // from the factory is used.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        try {
            // Output goes to the stream passed in by InfoCommandFactory, which wraps System.out.
            instances.getInstanceControlCommand(context.getInstanceName()).info(out, true);

        }
        catch (InstanceException e) {
            // Only the message is kept; the InstanceException's cause and stack trace are dropped.
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Reached only when info returned normally; the root is looked up again by instance name.
        return instances.getInstanceRoot(context.getInstanceName());
    }

}
