package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import java.io.File;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Creates an {@link UpgradeContext} from user supplied arguments.
 * 
 */
final class UpgradeContextFactory extends AbstractContextFactory implements ContextFactory<UpgradeContext> {
    UpgradeOptionsParser upgradeOptionsParser;

    /**
     * 
     * @param optionParser - the parser for the command line options used to upgrade a tc Server instance
     */
    public UpgradeContextFactory(UpgradeOptionsParser optionParser) {
        upgradeOptionsParser = optionParser;
    }

    /**
     * Parser errors are rethrown as a UsageException carrying the same message.
     */
    public UpgradeContext create(String[] arguments) throws UsageException {
        final OptionSet optionSet;
        try {
            optionSet = upgradeOptionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }

        // Exactly one non-option argument is required; it becomes the instance to upgrade. Each
        // option that was not supplied yields null in the context.
        return new UpgradeContext(new File(getInstanceDirectoryName(optionSet)), 
            getInstanceDirectoryOption(optionSet, upgradeOptionsParser.instanceDirectoryOption),
            getVersionOption(optionSet, upgradeOptionsParser.versionOption), 
            getFileOption(optionSet, upgradeOptionsParser.runtimesDirectoryOption));
    }

    /**
     * Retrieves the tc Server instance name provided by the user to the upgrade command.
     * 
     * @param optionSet - contains the instance name provided by the user
     * @return the tc Server instance name
     * @throws UsageException - thrown if no instance name or too many arguments are provided
     */
    protected String getInstanceDirectoryName(OptionSet optionSet) throws UsageException {
        // Rejects both zero and more than one positional argument. For example, "upgrade a b"
        // fails with "Too many arguments on command line."
        final List<?> args = optionSet.nonOptionArguments();
        final int argsSize = args.size();
        if (argsSize < 1) {
            throw new UsageException("<instance directory> is required.");
        } else if (argsSize > 1) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }

        return String.valueOf(args.get(0));
    }
}
