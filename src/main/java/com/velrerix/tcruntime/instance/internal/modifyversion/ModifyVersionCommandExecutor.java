/*
 * Resolves the instance's root directory from the chosen instances directory and the instance
 * name. It then hands the change to the VersionPinner, with the requested version and the optional
 * runtimes directory. The pinner decides how the runtime is referenced.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;

import java.io.File;

/**
 * Pins the instance to the requested version, by the runtime's path when a runtimes directory was
 * given and by its version otherwise.
 */
final class ModifyVersionCommandExecutor implements CommandExecutor<ModifyVersionContext> {

    private final VersionPinner versionPinner;

    private final File defaultInstanceDirectory;

    private final InstancesFactory instancesFactory;

    ModifyVersionCommandExecutor(VersionPinner versionPinner, File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.versionPinner = versionPinner;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    @Override
    public File execute(ModifyVersionContext context) throws CommandExecutionFailedException {
        // This is the same fallback the validator uses, so execution acts on the directory that
        // was checked.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        File instanceRoot = instancesFactory.create(instanceDirectory).getInstanceRoot(context.getInstanceName());
        versionPinner.pin(context.getInstanceName(), instanceRoot, context.getVersion(), context.getRuntimesDirectory());
        // The instance root is returned as the command's result file.
        return instanceRoot;
    }
}
