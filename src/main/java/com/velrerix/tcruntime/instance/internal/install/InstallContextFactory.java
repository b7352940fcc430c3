/*
 * Turns the install command's arguments into an InstallContext, using the parser it was given and
 * the helpers inherited from AbstractContextFactory.
 */
package com.velrerix.tcruntime.instance.internal.install;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class InstallContextFactory extends AbstractContextFactory implements ContextFactory<InstallContext> {

	InstallOptionsParser installOptionsParser;

	public InstallContextFactory(InstallOptionsParser optionParser) {
		this.installOptionsParser = optionParser;
	}

	public InstallContext create(String[] arguments) throws UsageException {
		OptionSet optionSet;
		try {
			optionSet = installOptionsParser.parse(arguments);
		} catch (OptionException e) {
			// A joptsimple OptionException becomes a UsageException with the same message, so
			// callers see a usage error.
			throw new UsageException(e.getMessage());
		}
		// The username is read through the usernameOption spec declared by InstallOptionsParser.
		return new InstallContext(getInstanceName(optionSet),
                getInstanceDirectoryOption(optionSet, installOptionsParser.instanceDirectoryOption),
                getStringOption(optionSet, installOptionsParser.usernameOption));
	}

}
