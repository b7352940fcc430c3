/*
 * Turns the version command's arguments into a VersionContext holding an instance name and an
 * optional instance directory. Option errors and more than one positional argument both become
 * UsageException. Where the instance name comes from depends on which launcher script is running.
 */
package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * {@link ContextFactory} for the version command.
 *
 */
public class VersionContextFactory extends AbstractContextFactory implements ContextFactory<VersionContext> {
	VersionOptionsParser optionsParser;
	
	/**
	 * Template constructor.
	 * @param optionParser Options parser for this command. There isn't much to this one.
	 */
    VersionContextFactory(VersionOptionsParser optionParser) {
        optionsParser = optionParser;
    }

    /** {@inheritDoc} */
    public VersionContext create(String[] arguments) throws UsageException {
        OptionSet options;

        try {
            options = optionsParser.parse(arguments);

            // At most one instance name may be given
            if (options.nonOptionArguments().size() > 1) {
                throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
            }
        } catch (OptionException e) {
            // Option errors from jopt-simple are rethrown with the same message, so callers deal
            // with a single usage failure type.
            throw new UsageException(e.getMessage());
        }

        return new VersionContext(getInstanceName(options), getInstanceDirectoryOption(options,
                optionsParser.instanceDirectoryOption));
    }

    /** {@inheritDoc} */
    protected String getInstanceName(OptionSet options) throws UsageException {
        // Outside the tc Server script the name must come from the instance.name system property,
        // and positional arguments are ignored; a missing property is a usage error.
        if (!ScriptIdentityUtils.isTcServerScript()) {
            String instanceName = System.getProperty("instance.name");
            if (instanceName == null) {
                throw new UsageException("instance.name property is required.");
            } else {
                return instanceName;
            }
        }

        List<?> args = options.nonOptionArguments();

        if (args.size() == 1) {
            return args.get(0).toString();
        }

        // No positional argument means no instance, which the validator and executor treat as a
        // request for the tc Server version.
        return null;
    }
}
