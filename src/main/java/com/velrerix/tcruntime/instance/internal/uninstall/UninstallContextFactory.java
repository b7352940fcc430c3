/*
 * Turns uninstall arguments into an UninstallContext. It parses them with the uninstall option
 * parser, then reads the instance name and the instance-directory option from the parsed set.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class UninstallContextFactory extends AbstractContextFactory implements ContextFactory<UninstallContext> {

	UninstallOptionsParser uninstallOptionsParser;
	
	public UninstallContextFactory(UninstallOptionsParser uninstallOptionsParser) {
		this.uninstallOptionsParser = uninstallOptionsParser;
	}

	@Override
	public UninstallContext create(String[] arguments) throws UsageException {
		OptionSet optionSet;
		try {
			optionSet = uninstallOptionsParser.parse(arguments);
		}
		catch (OptionException oe) {
			// A jopt-simple parse error becomes a UsageException with the parser's message, so bad
			// arguments are reported as a usage error.
			throw new UsageException(oe.getMessage());
		}
		// The directory option comes from the same parser that produced optionSet, so the option
		// lookup matches the parse.
		return new UninstallContext(getInstanceName(optionSet),
				getInstanceDirectoryOption(optionSet, uninstallOptionsParser.instanceDirectoryOption));
	}

}
