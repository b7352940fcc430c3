/*
 * Runs a validated start request. It picks the instance directory, builds an Instances view over
 * it, and asks the named instance's control command to start, passing the wait time. Instance
 * failures are rethrown as command failures.
 */
package com.velrerix.tcruntime.instance.internal.start;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class StartCommandExecutor implements CommandExecutor<StartContext> {

	private final IndentingPrintStream out;
	private final File defaultInstanceDirectory;
	private final InstancesFactory instancesFactory;

	StartCommandExecutor(IndentingPrintStream out,  File defaultInstanceDirectory, InstancesFactory instancesFactory) {
		this.out = out;
		this.defaultInstanceDirectory = defaultInstanceDirectory;
		this.instancesFactory = instancesFactory;
	}

	@Override
	public File execute(StartContext context) throws CommandExecutionFailedException {
		// An explicit directory option wins. Otherwise the default directory handed in by the
		// factory is used, which is the same one the validator checked against.
		File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
		Instances instances = instancesFactory.create(instanceDirectory);
		try {
			// The wait value has already passed validation, so it is at least 1 second here (2
			// when the option was not given).
			instances.getInstanceControlCommand(context.getInstanceName()).start(out, context.getWait());
		} catch (InstanceException e) {
			// Only the message is carried over. The caller therefore sees a command failure rather
			// than an instance-layer exception.
			throw new CommandExecutionFailedException(e.getMessage());
		}
		// The instance directory is returned, so the run is audited in the instance's log.
		return instances.getInstanceRoot(context.getInstanceName());
	}
}
