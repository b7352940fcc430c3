/*
 * Turns the info command's arguments into an InfoContext, using the parser it was given and the
 * helpers inherited from AbstractContextFactory.
 */
package com.velrerix.tcruntime.instance.internal.info;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class InfoContextFactory extends AbstractContextFactory implements ContextFactory<InfoContext> {

	InfoOptionsParser infoOptionsParser;

	public InfoContextFactory(InfoOptionsParser optionParser) {
		this.infoOptionsParser = optionParser;
	}

	public InfoContext create(String[] arguments) throws UsageException {
		OptionSet optionSet;
		try {
			optionSet = infoOptionsParser.parse(arguments);
		} catch (OptionException e) {
			// A joptsimple OptionException becomes a UsageException with the same message, so
			// callers see a usage error.
			throw new UsageException(e.getMessage());
		}
		// Whether a directory was given is later checked by hasInstanceDirectory in the executor.
		return new InfoContext(getInstanceName(optionSet),
                getInstanceDirectoryOption(optionSet, infoOptionsParser.instanceDirectoryOption));
	}
}
