/*
 * Turns get-runtime arguments into a GetRuntimeContext: options are parsed with the shared parser,
 * exactly one non-option argument must remain, and it is parsed as a Version, while -r supplies
 * the runtimes directory. Parser errors, a missing or extra argument and an unparsable version all
 * become a UsageException.
 */
package com.velrerix.tcruntime.instance.internal.getruntime;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Reads the get-runtime command line, whose one argument is the version to fetch.
 */
final class GetRuntimeContextFactory extends AbstractContextFactory implements ContextFactory<GetRuntimeContext> {

    private final GetRuntimeOptionsParser optionsParser;

    GetRuntimeContextFactory(GetRuntimeOptionsParser optionsParser) {
        this.optionsParser = optionsParser;
    }

    @Override
    public GetRuntimeContext create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            options = optionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // "7.0.30 extra" leaves two non-option arguments and fails as too many; "-r dir" alone
        // leaves none and fails as missing.
        List<?> args = options.nonOptionArguments();
        if (args.isEmpty()) {
            throw new UsageException("<version> is required.");
        } else if (args.size() > 1) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }
        try {
            // Arguments are evaluated left to right, so a bad version fails before the -r value is
            // read.
            return new GetRuntimeContext(VersionFactory.makeVersion(args.get(0).toString()),
                    getRuntimeDirectoryOption(options, optionsParser.runtimesDirectoryOption));
        } catch (VersionException e) {
            throw new UsageException(e.getMessage());
        }
    }
}
