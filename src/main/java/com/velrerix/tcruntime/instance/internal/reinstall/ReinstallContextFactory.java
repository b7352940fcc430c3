/*
 * Turns the reinstall command-line arguments into a ReinstallContext, using the inherited helpers
 * of AbstractContextFactory to read the instance name, the instance directory and the username
 * from the parsed options.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class ReinstallContextFactory extends AbstractContextFactory implements ContextFactory<ReinstallContext> {

	ReinstallOptionsParser reinstallOptionsParser;

	public ReinstallContextFactory(ReinstallOptionsParser optionParser) {
		this.reinstallOptionsParser = optionParser;
	}

	public ReinstallContext create(String[] arguments) throws UsageException {
		OptionSet optionSet;
		try {
			optionSet = reinstallOptionsParser.parse(arguments);
		} catch (OptionException e) {
			// A jopt-simple parse error is rethrown as a UsageException with the same message, so
			// bad arguments are reported as a usage problem.
			throw new UsageException(e.getMessage());
		}
		return new ReinstallContext(getInstanceName(optionSet),
                getInstanceDirectoryOption(optionSet, reinstallOptionsParser.instanceDirectoryOption),
                getStringOption(optionSet, reinstallOptionsParser.usernameOption));
	}

}
