/*
 * Prints version information for the version command, choosing what to print by whether the
 * context carries an instance name. With a name, it reads the runtime version recorded for that
 * instance under the given or default instances directory, and returns the instance root. Without
 * one, it prints the tc Server version and edition and returns null. A failure of either lookup
 * surfaces as CommandExecutionFailedException carrying the underlying message.
 */
package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcsVersionUtils;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;

import java.io.File;

/**
 * {@link CommandExecutor} for the version command.
 *
 */
public class VersionCommandExecutor implements CommandExecutor<VersionContext> {
    private final IndentingPrintStream out;
    private final File defaultInstanceDirectory;
    private final InstancesFactory instancesFactory;
    
    /**
     * Template constructor.
     * @param out Print stream to user.
     * @param defaultInstanceDirectory Default instance directory (typically derived as <code>catalina.base/..</code>).
     * @param instancesFactory Factory implementation to create an {@link Instances} instance.
     */
    VersionCommandExecutor(IndentingPrintStream out, File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    /**
     * {@inheritDoc}
     */
    public File execute(VersionContext context) throws CommandExecutionFailedException {
        String instanceName = context.getInstanceName();
        if (instanceName != null) {
            // An instance directory given in the context overrides the default supplied at
            // construction, matching how the validator resolves the same instance.
            File instancesDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
            Instances instances = instancesFactory.create(instancesDirectory);
            File instanceRoot = instances.getInstanceRoot(instanceName);
            
            // Instance lookup errors are rewrapped so callers handle only the command failure
            // type, and the instance root is returned only after the version line has been
            // printed.
            try {
                String runtimeVersion = InstanceUtils.getRuntimeVersion(instanceRoot);
                out.println(String.format("tc Runtime instance '%s' version '%s'", instanceName, runtimeVersion));
                return instanceRoot;
            } catch (InstanceException e) {
    	        throw new CommandExecutionFailedException(e.getMessage());
            }
        }

        // Reached only when no instance name was given, so there is no instance root to return and
        // the method yields null.
        try {
            Version runtimeVersion = TcsVersionUtils.getTcsVersion();
            String edition = TcsVersionUtils.getEdition();
            out.println(String.format("tc Server version '%s' edition '%s'", runtimeVersion, edition));
            return null;
        } catch (VersionException e) {
        	 throw new CommandExecutionFailedException(e.getMessage());
        }
    }
}
