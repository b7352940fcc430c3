/*
 * Builds the modify-version context from the command line. Parse errors become UsageException, and
 * the version option is mandatory. The instance name, instances directory and runtimes directory
 * are read through helpers of AbstractContextFactory.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.versions.Version;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Reads the modify-version command line: the instance name and the version, which is required.
 */
final class ModifyVersionContextFactory extends AbstractContextFactory implements ContextFactory<ModifyVersionContext> {

    private final ModifyVersionOptionsParser optionsParser;

    ModifyVersionContextFactory(ModifyVersionOptionsParser optionsParser) {
        this.optionsParser = optionsParser;
    }

    @Override
    public ModifyVersionContext create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            options = optionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // Converts the -v string to a Version; a null result is treated as the option being
        // absent.
        Version version = getVersionOption(options, optionsParser.versionOption);
        if (version == null) {
            throw new UsageException("--version is required.");
        }
        // The instances directory may be absent; the validator and executor then fall back to the
        // default.
        return new ModifyVersionContext(getInstanceName(options), getInstanceDirectoryOption(options, optionsParser.instanceDirectoryOption),
                version, getRuntimeDirectoryOption(options, optionsParser.runtimesDirectoryOption));
    }
}
