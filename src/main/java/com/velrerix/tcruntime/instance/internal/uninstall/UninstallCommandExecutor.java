/*
 * Performs the uninstall. It builds a StandardControlCommand for the context's instance name and
 * directory and asks it to uninstall, writing output to the indenting stream it was given.
 * Failures from the control command are rethrown as CommandExecutionFailedException, carrying only
 * the original message.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.ControlCommand;
import com.velrerix.tcruntime.instance.internal.instances.InstanceException;
import com.velrerix.tcruntime.instance.internal.instances.StandardControlCommand;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

public class UninstallCommandExecutor implements CommandExecutor<UninstallContext> {

	private final IndentingPrintStream out;

	UninstallCommandExecutor(IndentingPrintStream out) {
		this.out = out;
	}

	@Override
	public File execute(UninstallContext context) throws CommandExecutionFailedException {
		// A directory given in the context wins; otherwise the default instance directory is used,
		// the same default the factory gives the validator.
		File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : DirectoryUtils.getDefaultInstanceDirectory();
		ControlCommand controlCommand = new StandardControlCommand(context.getInstanceName(), instanceDirectory);

        try {
		    controlCommand.uninstall(out);
        }
        catch (InstanceException ie) {
            // Only the message of the InstanceException is kept, not the exception itself.
            throw new CommandExecutionFailedException(ie.getMessage());
        }

		// Uninstalling yields no file, so null is returned.
		return null;
	}

}
