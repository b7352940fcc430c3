/*
 * Runs its checks in order. First come the instance directory and name checks. Then it widens the
 * known runtimes with any user-given directory and reads the instance's current version. Finally
 * it rejects a requested version that is not known, or whose major version differs from the
 * current one.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

/**
 * Checks the instance, that the requested version is a runtime of this installation or of the
 * given runtimes directory, and that it keeps the instance's major version. The instance's own
 * runtime need not exist any more.
 */
final class ModifyVersionContextValidator extends AbstractInstanceContextValidator implements ContextValidator<ModifyVersionContext> {

    /**
     * The second placeholder is filled with the valid versions for one major version, or a
     * fallback phrase.
     */
    private static final String VERSION_MESSAGE = "Version '%s' is not available in this installation. Please specify a version from the following: %s";

    private final Versions versions;

    ModifyVersionContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory, Versions versions) {
        super(instancesFactory, defaultInstanceDirectory);
        this.versions = versions;
    }

    @Override
    public void validate(ModifyVersionContext context) throws ValidationException {
        validateInstanceDirectory(context);
        validateInstanceName(context);
        if (context.getRuntimesDirectory() != null) {
            // This must run before isValidVersion, so runtimes in the given directory count as
            // valid.
            versions.addFromDirectory(context.getRuntimesDirectory());
        }
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory() : defaultInstanceDirectory;
        // May be null; the major-version check below is then skipped, and the hint uses the
        // requested version's major version.
        Version currentVersion = VersionUtils.getVersion(instancesFactory.create(instanceDirectory).getInstanceRoot(context.getInstanceName()));
        Version version = context.getVersion();
        if (!versions.isValidVersion(version)) {
            // Suggestions cover one major version: the instance's current one, or the requested
            // one when the current version is unknown. For example, a bad request for an instance
            // on a 9.x runtime lists only 9.x runtimes.
            String validVersions = versions.getValidVersionsString(currentVersion != null ? currentVersion.getMajorVersion() : version.getMajorVersion());
            // An empty list is replaced by 'no valid versions found', so the message never ends in
            // a blank.
            throw new ValidationException(String.format(VERSION_MESSAGE, version, validVersions.isEmpty() ? "no valid versions found" : validVersions));
        }
        // A version that is known can still be refused here when its major version differs from
        // the instance's current one.
        if (currentVersion != null && currentVersion.getMajorVersion() != version.getMajorVersion()) {
            throw new ValidationException(String.format("It is not safe to change an instance whose version is '%s' to use version '%s'",
                    currentVersion, version));
        }
    }
}
