/*
 * Turns raw command-line arguments into a StartContext by parsing them with the start options
 * parser and reading the instance name, optional directory and wait time.
 */
package com.velrerix.tcruntime.instance.internal.start;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class StartContextFactory extends AbstractContextFactory implements ContextFactory<StartContext> {

	StartOptionsParser startOptionsParser;

	public StartContextFactory(StartOptionsParser optionParser) {
		this.startOptionsParser = optionParser;
	}

	@Override
	public StartContext create(String[] arguments) throws UsageException {
		OptionSet parseResults;
		try {
			// Any jopt-simple OptionException, such as a non-integer wait, becomes a
			// UsageException, so bad arguments are reported as a usage problem.
			parseResults = startOptionsParser.parse(arguments);
		} catch (OptionException e) {
			throw new UsageException(e.getMessage());
		}
		// The wait is read through the parser's waitOption. With no --wait argument it yields the
		// default of 2.
		return new StartContext(
			getInstanceName(parseResults),
			getInstanceDirectoryOption(parseResults, startOptionsParser.instanceDirectoryOption),
			getIntegerOption(parseResults, startOptionsParser.waitOption));
	}
}
