/*
 * Checks a create context before any instance is made, throwing ValidationException with a
 * user-facing message on the first problem found. validate runs the checks in a fixed order, and
 * some checks feed the shared Templates and Versions registries held in fields: the runtimes
 * directory is registered with Versions before the version is checked, and the templates directory
 * is registered with Templates before template names are checked against the chosen version. The
 * instance name is checked with a deny-list regex built from four string fragments, and existing
 * instances are allowed only with --force and only when not running.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancePidReadFailedException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceRunningFailedException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;
import com.velrerix.tcruntime.instance.internal.templates.Templates;
import com.velrerix.tcruntime.instance.internal.util.StringUtils;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

final class CreateContextValidator implements ContextValidator<AbstractCreateContext> {

    /**
     * Formatted with the instance name and the canonical directory of an existing instance; used
     * when --force is absent.
     */
    private static final String INSTANCE_EXISTS_MESSAGE = "The instance '%s' already exists in directory '%s'. Specify --force to overwrite an existing instance.";
    private static final String RUNNING_OVERWRITE_FAILED_MESSAGE = "The instance '%s' already exists in directory '%s' and is running. Can not use --force to overwrite.";
    static final String INSTANCE_NAME_MESSAGE = "Instance name '%s' is not a valid name. Instance names should contain only alpha-numeric characters, an underscore(_), or dash (-). "
            + "It should not begin or end with a period(.) nor begin with an underscore(_) or dash(-).";
    private static final String JAVA_HOME_MESSAGE = "JAVA_HOME directory '%s' does not exist";
    private static final String LAYOUT_MESSAGE = "'%s' is not a valid layout. Valid layouts are: %s.";
    private static final String PROPERTIES_FILE_MESSAGE = "Properties file '%s' does not exist";
    private static final String VERSION_MESSAGE = "Version '%s' is not a valid version. Please select from the following: %s.";
    private static final String TEMPLATES_MESSAGE = "Template '%s' is not a valid template. Please select from the following:\r%n %s";

    private static final String SPECIAL_TEMPLATE_NAMING_NOT_AVAILABLE_MESSAGE = "Template names with '@' not supported with create command: %s";

    private final Templates templates;

    private final Versions versions;

    /**
     * Together the four fragments form the deny pattern in validateInstanceName: this one rejects
     * a name starting with underscore, dash or period, and the next rejects one ending with a
     * period.
     */
    private static final String PATTERN_START_EXCLUSIONS = "(^[_\\-\\.].*)";
    private static final String PATTERN_END_EXCLUSIONS = "(.*[\\.]$)";
    /**
     * This fragment opens a character class that PATTERN_NO_META_CHARACTERS closes, so neither is
     * a valid regex alone; the joined class lists whitespace, punctuation such as ! @ # % & = ~ <
     * > : ; / { } , and quotes, and regex metacharacters such as brackets, backslash, caret,
     * dollar, pipe, question mark, star, plus and parentheses.
     */
    private static final String PATTERN_NO_SYMBOLS = ".*[\\s\\!@#%&=~`<>:;/={},\"'";
    private static final String PATTERN_NO_META_CHARACTERS = "\\[\\\\\\^\\$\\|\\?\\*\\+\\(\\)\\]].*";

    /**
     * Checked with List.contains, so matching is exact and case-sensitive: 'Separate' is rejected.
     */
    private static final List<String> VALID_LAYOUTS = Arrays.asList(new String[] { "separate", "combined" });

    CreateContextValidator(Templates templates, Versions versions) {
        this.templates = templates;
        this.versions = versions;
    }

    /**
     * Order matters: validateRuntimesDirectory registers extra runtimes before validateVersion
     * checks the version against Versions, and the first failing check ends validation.
     */
    public void validate(AbstractCreateContext context) throws ValidationException {
        validateInstanceName(context);
        validateInstanceDirectory(context);
        validateJavaHome(context);
        validateLayout(context);
        validatePropertiesFiles(context);
        validateRuntimesDirectory(context);
        validateVersion(context);
        validateTemplates(context);
        validateTemplatesDirectory(context);
    }

    /**
     * Rejects a given instances directory that does not exist, then looks at the instance's own
     * directory under it (or under the default directory) and allows an existing one only with
     * --force and only when it is not running.
     */
    private void validateInstanceDirectory(AbstractCreateContext context) throws ValidationException {
        final String SPECIFIED_PARENT_DIR_NOT_EXIST = "Instances directory '%s' does not exist";
        if (context.hasInstanceDirectory()) {
            File instanceHomeDir = context.getInstanceDirectory();
            if (!instanceHomeDir.exists()) {
                // The exception thrown inside this try is a ValidationException, not an
                // IOException, so it passes out unchanged; the catch only handles getCanonicalPath
                // failing while the message is built.
                try {
                String msg = String.format(SPECIFIED_PARENT_DIR_NOT_EXIST, instanceHomeDir.getCanonicalPath());
                throw new ValidationException(msg);
                } catch (IOException e) {
                    throw new ValidationException(String.format("An IOException occurred while trying to resolve instances-directory %s. %s",instanceHomeDir, e.getMessage()));
                }
            }
        }
        // if the instance we want to create already exists, validate --force, and check to
        // make sure it's not running.
        File existingInstance = CreateUtils.getDirectoryForInstance(context);
        // Same pattern as above: the canonical path is resolved only to build the message, and an
        // IOException there replaces the already-exists message.
        if (existingInstance.exists() && !context.getForce()) {
            try {
                String message = String.format(INSTANCE_EXISTS_MESSAGE, context.getInstanceName(), existingInstance.getCanonicalFile());
                throw new ValidationException(message);
            } catch (IOException e) {
                throw new ValidationException(String.format("An IOException occurred while trying to resolve instances-directory %s. %s",existingInstance, e.getMessage()));
            }
        }
        if (existingInstance.exists() && context.getForce()) {
            try {
                // A running instance is refused even with --force; failures to read its pid or to
                // decide whether it runs are also reported as validation errors rather than
                // treated as stopped.
                if (InstanceUtils.isRunning(existingInstance)) {
                    String message = String.format(RUNNING_OVERWRITE_FAILED_MESSAGE, context.getInstanceName(), existingInstance.getCanonicalFile());
                    throw new ValidationException(message);
                }
            } catch (InstancePidReadFailedException e) {
                throw new ValidationException(e.getMessage());
            } catch (InstanceRunningFailedException e) {
                throw new ValidationException(
                                "Unable to determine if instance is already running. This indicates that the instance may have been created "
                                 + "by an older version of tc Server or the instance has unexpected configuration information. The instance needs to be manually deleted.");
            } catch (IOException e) {
                throw new ValidationException(String.format("An IOException occurred while trying to resolve instances-directory %s. %s",existingInstance, e.getMessage()));
            }
        }
    }

    /**
     * Pattern.matches must match the whole name, and each alternative spans the whole string, so a
     * name is rejected when it starts with _, - or ., ends with ., or contains any listed symbol
     * anywhere. For example 'web-1' and 'my.app' pass, '-web' and 'app.' fail, and 'my app' fails
     * on the space. An empty name matches no alternative and passes this check.
     */
    private void validateInstanceName(AbstractCreateContext context) throws ValidationException {
        final String SPECIAL_NOT_ALLOWED_PATTERN = PATTERN_START_EXCLUSIONS + "|" + PATTERN_END_EXCLUSIONS + "|(" + PATTERN_NO_SYMBOLS + PATTERN_NO_META_CHARACTERS + ")";
        final boolean invalidInstanceName = Pattern.matches(SPECIAL_NOT_ALLOWED_PATTERN, context.getInstanceName());
        if (invalidInstanceName) {
            String message = String.format(INSTANCE_NAME_MESSAGE, context.getInstanceName());
            throw new ValidationException(message);
        }
    }

    /**
     * Only existence is checked, so a regular file given as JAVA_HOME passes.
     */
    private void validateJavaHome(AbstractCreateContext context) throws ValidationException {
        if (context.hasJavaHome()) {
            File javaHome = context.getJavaHome();
            if (!javaHome.exists()) {
                String message = String.format(JAVA_HOME_MESSAGE, javaHome.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    /**
     * A missing layout is accepted here; only a supplied value must be exactly one of
     * VALID_LAYOUTS.
     */
    private void validateLayout(AbstractCreateContext context) throws ValidationException {
        if (context.hasLayout() && !VALID_LAYOUTS.contains(context.getLayout())) {
            String message = String.format(LAYOUT_MESSAGE, context.getLayout(), VALID_LAYOUTS);
            throw new ValidationException(message);
        }
    }

    /**
     * Stops at the first missing file in the order given and reports its absolute path.
     */
    private void validatePropertiesFiles(AbstractCreateContext context) throws ValidationException {
        if (context.hasPropertiesFiles()) {
            List<File> propertiesFiles = context.getPropertiesFiles();
            for(File propertiesFile : propertiesFiles) {
                if (!propertiesFile.exists()) {
                    String message = String.format(PROPERTIES_FILE_MESSAGE, propertiesFile.getAbsolutePath());
                    throw new ValidationException(message);
                }
            }
        }
    }

    /**
     * With no templates there is nothing to check; otherwise templates from the templates
     * directory are added to the registry first, and each name is checked against the version from
     * getVersion, which may be the latest available one.
     */
    private void validateTemplates(AbstractCreateContext context) throws ValidationException {
        if (!context.hasTemplates()) {
            return;
        }

        if (context.hasTemplatesDirectory()) {
            this.templates.addFromDirectory(context.getTemplatesDirectory());
        }

        for (String template : context.getTemplates()) {
            // Names containing '@' are refused outright, before the registry is consulted.
            if (template.contains("@")) {
              throw new ValidationException(String.format(SPECIAL_TEMPLATE_NAMING_NOT_AVAILABLE_MESSAGE, template));
            }
            else if (!this.templates.isValidTemplate(template, getVersion(context))) {
                // The error lists every template valid for the same version, joined by
                // StringUtils.makeList with a ' * ' marker.
                String message = String.format(TEMPLATES_MESSAGE, template, StringUtils.makeList(this.templates.getValidTemplates(getVersion(context)), " * "));
                throw new ValidationException(message);
            }
        }
    }

    /**
     * Resolves the version templates are checked against: the context's version when given, else
     * Versions.getLatestVersion, whose VersionException becomes a ValidationException.
     */
    private final Version getVersion(AbstractCreateContext context) throws ValidationException {
        if (context.hasVersion()) {
            return context.getVersion();
        }

        try {
            return this.versions.getLatestVersion();
        } catch (VersionException e) {
            throw new ValidationException(e.getMessage());
        }
    }

    /**
     * Runs only when a version was given; the runtimes directory is registered here again even
     * though validateRuntimesDirectory, which runs earlier in validate, already registered it.
     */
    private void validateVersion(AbstractCreateContext context) throws ValidationException {
        if (context.hasVersion()) {
            if (context.hasRuntimesDirectory()) {
                this.versions.addFromDirectory(context.getRuntimesDirectory());
            }
            Version version = context.getVersion();
            if (!this.versions.isValidVersion(version)) {
                String message = String.format(VERSION_MESSAGE, version, this.versions.getValidVersions());
                throw new ValidationException(message);
            }
        }
    }

    /**
     * A path that exists but is a plain file or cannot be read gets the 'is not readable' message.
     */
    private void validateTemplatesDirectory(AbstractCreateContext context) throws ValidationException {
        if (context.hasTemplatesDirectory()) {
            File templatesDirectory = context.getTemplatesDirectory();
            if (!templatesDirectory.exists()) {
                throw new ValidationException(String.format("Templates directory '%s' does not exist.", templatesDirectory));
            } else if (!templatesDirectory.canRead() || !templatesDirectory.isDirectory()) {
                throw new ValidationException(context.getTemplatesDirectory() + " is not readable.");
            }
        }
    }

    /**
     * After the existence and readability checks, registers the directory with Versions so
     * versions found there count as valid in validateVersion.
     */
    private void validateRuntimesDirectory(AbstractCreateContext context) throws ValidationException {
        if (context.hasRuntimesDirectory()) {
            File runtimesDirectory = context.getRuntimesDirectory();
            if (!runtimesDirectory.exists()) {
                throw new ValidationException(String.format("Runtimes directory '%s' does not exist.", runtimesDirectory));
            }else if (!runtimesDirectory.canRead() || !runtimesDirectory.isDirectory()) {
                throw new ValidationException(String.format("Runtimes direcotry '%s' is not readable.", context.getRuntimesDirectory()));
            }
            this.versions.addFromDirectory(runtimesDirectory);
        }
    }

}
