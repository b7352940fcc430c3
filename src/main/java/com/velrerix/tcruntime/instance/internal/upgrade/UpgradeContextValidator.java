/*
 * Checks an upgrade context in a fixed order. The instance directory must exist, and the instances
 * directory must exist if one was given. Then the version is checked. Versions from a given
 * runtimes directory are first added to the Versions object, so they count as valid. A requested
 * version must be available and keep the instance's major version. With no request, an instance
 * that already names a version must name an available one. Each failure becomes a
 * ValidationException with a readable message.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

/**
 * Validates that all of required input required by the upgrade command is valid.
 */
final class UpgradeContextValidator implements ContextValidator<UpgradeContext> {

    private final static String INSTANCE_TO_UPGRADE_MESSAGE = "Instance to upgrade directory '%s' does not exist";
    /**
     * The second %s gets the versions offered for the instance's current major version, or a
     * fallback phrase when there are none.
     */
    private final static String VERSION_MESSAGE = "The instance's version, '%s', is not available in this installation." +
        " Please re-run the upgrade and specify a version from the following: %s";

    private final Versions versions;

    /**
     * 
     * @param versions - the versions of the tc Runtime that are available in this installation.
     */
    UpgradeContextValidator(Versions versions) {
        this.versions = versions;
    }

    @Override
    public void validate(UpgradeContext context) throws ValidationException {
        // Existence is checked first because the version checks read version data from the
        // instance directory.
        validateInstanceToUpgrade(context);
        validateInstanceDirectory(context);
        validateInstanceVersion(context);
    }

    private void validateInstanceToUpgrade(UpgradeContext context) throws ValidationException {
        File instanceToUpgrade = context.getInstanceToUpgrade();
        if (!instanceToUpgrade.exists()) {
            String message = String.format(INSTANCE_TO_UPGRADE_MESSAGE, instanceToUpgrade.getAbsolutePath());
            throw new ValidationException(message);
        }
    }

    private void validateInstanceDirectory(UpgradeContext context) throws ValidationException {
        if (context.hasInstanceDirectory()) {
            File instanceDirectory = context.getInstanceDirectory();
            if (!instanceDirectory.exists()) {
                String message = String.format("Instances directory '%s' does not exist", instanceDirectory.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    private void validateInstanceVersion(UpgradeContext context) throws ValidationException {
        if (context.hasRuntimesDirectory()) {
            // This changes the Versions object passed in, so the added runtimes stay valid for
            // later calls on this validator too.
            versions.addFromDirectory(context.getRuntimesDirectory());
        }

        File instanceToUpgrade = context.getInstanceToUpgrade();
        Version currentVersion = VersionUtils.getVersion(instanceToUpgrade);

        if (context.hasInstanceVersion()) {
            Version instanceVersion = context.getInstanceVersion();
            validateVersion(instanceVersion, currentVersion);
            validateLegalModification(instanceToUpgrade, instanceVersion);
        } else if (VersionUtils.hasVersionIdentifier(instanceToUpgrade)) {
            validateVersion(VersionUtils.getVersion(instanceToUpgrade), currentVersion);
        }
    }

    private void validateVersion(Version version, Version currentVersion) throws ValidationException {
        if (currentVersion == null) {
            // Without a current version there is no major version to list alternatives for, so
            // this fails first.
            throw new ValidationException("Unable to determine the current instance version");
        }
        if (!versions.isValidVersion(version)) {
            // Alternatives are asked for by the current major version, e.g. 2 for an instance on
            // 2.x.
            String validVersionsString = versions.getValidVersionsString(currentVersion.getMajorVersion());
            if ( validVersionsString.isEmpty()) {
                validVersionsString = "no valid versions found";
            }
            String message = String.format(VERSION_MESSAGE, version, validVersionsString);
            throw new ValidationException(message);
        }
    }

    /**
     * Prevents changing the major version of a tc Server instance
     * @param instanceRoot - the root directory of the instance
     * @param newVersion - the new tc Runtime version to use
     * @throws ValidationException - thrown if the major version is changed
     */
    private void validateLegalModification(File instanceRoot, Version newVersion) throws ValidationException {
        Version currentVersion = VersionUtils.getVersion(instanceRoot);
        try {
            if (currentVersion != null) {
                int currentMajorVersion = currentVersion.getMajorVersion();
                int newMajorVersion = newVersion.getMajorVersion();
                // Example: an instance on 2.5.0 asked to use 3.0.0 is rejected since 2 != 3, while
                // 2.5.0 to 2.6.0 passes. A null current version skips this check.
                if (currentMajorVersion != newMajorVersion) {
                    throw new ValidationException(String.format("It is not safe to upgrade an instance whose version" +
                        " is '%s', to use version'%s'", currentVersion, newVersion));
                }
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from reading a major version becomes a validation error
            // with the same message.
            throw new ValidationException(e.getMessage());
        }
    }
}
