/*
 * Turns the raw command arguments into a ThreadDumpContext. It parses them with the shared option
 * parser and reads each value through helpers from the base context factory.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class ThreadDumpContextFactory extends AbstractContextFactory implements ContextFactory<ThreadDumpContext> {

    ThreadDumpOptionsParser threadDumpOptionsParser;

    public ThreadDumpContextFactory(ThreadDumpOptionsParser optionParser) {
        this.threadDumpOptionsParser = optionParser;
    }

    public ThreadDumpContext create( String[] arguments ) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = threadDumpOptionsParser.parse( arguments );
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // When the options are absent, count and interval take the parser's defaults of 1 and 15.
        return new ThreadDumpContext(
                this.getInstanceName(optionSet),
                getInstanceDirectoryOption( optionSet,threadDumpOptionsParser.instanceDirectoryOption ),
                getJavaHomeDirectoryOption(optionSet, threadDumpOptionsParser.javaHomeOption),
                getIntegerOption(optionSet, threadDumpOptionsParser.intervalOption ),
                getIntegerOption(optionSet, threadDumpOptionsParser.countOption ));
    }

}
