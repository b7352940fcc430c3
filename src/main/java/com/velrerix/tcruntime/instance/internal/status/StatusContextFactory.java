/*
 * Turns raw arguments into a StatusContext by parsing them and reading the instance name and
 * optional instance directory.
 */
package com.velrerix.tcruntime.instance.internal.status;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class StatusContextFactory extends AbstractContextFactory implements ContextFactory<StatusContext> {

	StatusOptionsParser statusOptionsParser;

	public StatusContextFactory(StatusOptionsParser optionParser) {
		this.statusOptionsParser = optionParser;
	}

	@Override
	public StatusContext create(String[] arguments) throws UsageException {
		OptionSet parseResults;
		try {
			// A parse failure from jopt-simple is rethrown as a UsageException carrying its
			// message, so the caller treats it as bad usage.
			parseResults = statusOptionsParser.parse(arguments);
		} catch (OptionException e) {
			throw new UsageException(e.getMessage());
		}
		
		// Only the name and directory are read, because the status parser defines no options
		// beyond the shared ones.
		return new StatusContext(
				getInstanceName(parseResults), 
				getInstanceDirectoryOption(parseResults, statusOptionsParser.instanceDirectoryOption));
	}

}
