/*
 * Defines the "status" command, which reports the state of a tc Runtime instance, by handing its
 * collaborators to the shared command base class. It adds a platform-dependent summary and a usage
 * line that depends on which script is running.
 */
package com.velrerix.tcruntime.instance.internal.status;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import joptsimple.OptionParser;

public class StatusCommand extends AbstractCommand<StatusContext> implements InstanceLifecyleCommand {
	/**
	 * Worked out once, when the class is loaded. On UNIX only the running status is described; on
	 * any other OS family the summary also mentions installed status. The factory reads this same
	 * constant.
	 */
	public static final String SUMMARY = OsFamily.current() == OsFamily.UNIX ? "Reports the running status of a tc Runtime instance" 
			: "Reports the running and installed status of a tc Runtime instance";

	StatusCommand(String commandName, ContextFactory<StatusContext> contextFactory, ContextValidator<StatusContext> contextValidator,
			CommandExecutor<StatusContext> commandExecutor, OptionParser optionParser) {
		super(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
	}

	@Override
	public String getSummary() {
		return SUMMARY;
	}

	@Override
	public String getUsage() {
		// Same outcome as the start command, with the condition the other way round. The
		// "<instance-name>" placeholder appears only when running under the tc Server script.
		if (ScriptIdentityUtils.isTcServerScript()) {
			return getHelp("<instance-name>");
		}
		else {
			return getHelp();
		}
	}
}
