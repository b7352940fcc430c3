/*
 * Prints one line naming the instances directory, as an absolute path, followed by the valid
 * instances InstancesFactory finds there. The directory given in the context wins; otherwise the
 * default passed at construction is used.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

/**
 * Prints the names of the instances in the instances directory, sorted.
 */
final class ListCommandExecutor implements CommandExecutor<ListContext> {

    private final IndentingPrintStream out;

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    ListCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    @Override
    public File execute(ListContext context) throws CommandExecutionFailedException {
        // A null context directory falls back to the default supplied at construction.
        File instanceDirectory = context.getInstanceDirectory() != null ? context.getInstanceDirectory() : defaultInstanceDirectory;
        // getAbsolutePath shows a relative directory in full, so "instances" run from /opt prints
        // as '/opt/instances'.
        out.println(String.format("Instances in '%s': %s", instanceDirectory.getAbsolutePath(),
                instancesFactory.create(instanceDirectory).getValidInstancesString()));
        return null;
    }
}
