/*
 * Runs a validated status request. It resolves the instance directory, builds an Instances view
 * over it, and asks the named instance's control command to write its status to the output stream.
 * Instance failures are rethrown as command failures.
 */
package com.velrerix.tcruntime.instance.internal.status;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class StatusCommandExecutor implements CommandExecutor<StatusContext> {

	private final IndentingPrintStream out;
	private final File defaultInstanceDirectory;
	private final InstancesFactory instancesFactory;

	StatusCommandExecutor(IndentingPrintStream out,  File defaultInstanceDirectory, InstancesFactory instancesFactory) {
		this.out = out;
		this.defaultInstanceDirectory = defaultInstanceDirectory;
		this.instancesFactory = instancesFactory;
	}

	@Override
	public File execute(StatusContext context) throws CommandExecutionFailedException {
		// An explicit directory option takes precedence over the default handed in by the factory,
		// which the validator also used.
		File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
		Instances instances = instancesFactory.create(instanceDirectory);
		try {
			// Unlike start, no wait value is passed; status only needs the output stream to report
			// to.
			instances.getInstanceControlCommand(context.getInstanceName()).status(out);
		} catch (InstanceException e) {
			// Only the exception message is kept when it is wrapped as a command failure.
			throw new CommandExecutionFailedException(e.getMessage());
		}
		// The instance directory is returned, so the run is audited in the instance's log.
		return instances.getInstanceRoot(context.getInstanceName());
	}
}
