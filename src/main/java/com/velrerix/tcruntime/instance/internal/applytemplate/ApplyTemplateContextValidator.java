/*
 * Checks an apply-template context before execution, in a fixed order: the inherited instance
 * directory and name checks, then that at most one template is named, then that the name is valid
 * for the instance's Tomcat version, then that a custom templates directory is readable. The
 * version comes from the instance's conf/tomcat.version file, falling back to the latest known
 * version. Custom templates are added to the shared Templates object during validation.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.templates.Templates;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.StringUtils;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ApplyTemplateContextValidator extends AbstractInstanceContextValidator implements ContextValidator<ApplyTemplateContext> {

    /**
     * First placeholder is the rejected template name; the second is the list of templates valid
     * for the instance's version.
     */
    private static final String TEMPLATES_MESSAGE = "Template '%s' is not a valid template. Please select from the following:\r%n %s";
    private static final String MULTIPLE_TEMPLATE_MESSAGE = "Multiple templates were specified. The apply-template option only allows one template to be applied to an instance per usage.";
    private static final String TOO_MANY_SPECIAL_CHARS_MESSAGE = "Only one occurrence of '#' character is allowed in template name: %s";

    private final Templates templates;
    private final Versions versions;

    ApplyTemplateContextValidator(File defaultInstanceDirectory, InstancesFactory instancesFactory, Templates templates, Versions versions) {
        super(instancesFactory, defaultInstanceDirectory);
        this.templates = templates;
        this.versions = versions;
    }

    @Override
    public void validate(ApplyTemplateContext context) throws ValidationException {
        // validateTemplate reads the first template name, so the single-template check must run
        // before it.
        validateInstanceDirectory(context);
        validateInstanceName(context);
        validateOnlyOneTemplate(context);
        validateTemplate(context);
        validateTemplateDirectory(context);
    }

    private void validateOnlyOneTemplate(ApplyTemplateContext context) throws ValidationException {
        // Only more than one template fails here; an empty list passes this check.
        if (context.getTemplates().size() > 1) {
            throw new ValidationException(MULTIPLE_TEMPLATE_MESSAGE);
        }
    }

    private void validateTemplate(ApplyTemplateContext context) throws ValidationException {
        // Templates from a custom directory are added before the validity check, so names found
        // there count as valid.
        if (context.hasTemplatesDirectory()) {
            templates.addFromDirectory(context.getTemplatesDirectory());
        }

        Version version = null;

        try {
            // A version lookup failure becomes a ValidationException carrying the same message.
            version = getVersion(context);
        } catch (VersionException e) { throw new ValidationException(e.getMessage()); }

        List<String> templateNames = context.getTemplates();
        String templateName = templateNames.get(0);
        int count = 0;
        // Counts '#' characters in the name: "base#ssl" has one and moves on to the validity
        // check, while "a#b#c" has two and is rejected.
        for (char ch : templateName.toCharArray()) {
            if (ch == '#') {
                count++;
            }
        }
        if (count > 1) {
            throw new ValidationException(String.format(TOO_MANY_SPECIAL_CHARS_MESSAGE, templateName));
        } else if (!templates.isValidTemplate(templateName, version)) {
            // Lists only the templates that are valid for the resolved version, each item prefixed
            // with " * ".
            String message = String.format(TEMPLATES_MESSAGE, templateNames.get(0), StringUtils.makeList(templates.getValidTemplates(version), " * "));
            throw new ValidationException(message);
        }
    }

    private Version getVersion(ApplyTemplateContext context) throws VersionException {
        // The instance path is the given instance directory, or the default one, joined with the
        // instance name.
        File directoryToInstance = new File(context.hasInstanceDirectory() ? context.getInstanceDirectory() : DirectoryUtils.getDefaultInstanceDirectory(), context.getInstanceName());
        File versionFile = new File(directoryToInstance, "conf/tomcat.version");
        Version version = null;
        if (versionFile.isFile()) {
            String versionInFile = null;
            try {
                versionInFile = FileUtils.readFile(versionFile);
            } catch (IOException ignored) {}
            // An unreadable version file falls back to the latest version
            if (versionInFile != null) {
                // find() skips any leading text and takes the first match from a dotted
                // three-number version to the end of that line; for file content
                // "7.0.42.A.RELEASE" the match is "7.0.42.A.RELEASE".
                Matcher versionMatcher = Pattern.compile("((\\d+)\\.(\\d+)\\.(\\d+).*)").matcher(versionInFile);
                if (versionMatcher.find()) {
                    try {
                        // A string that VersionFactory rejects leaves version null, so the latest
                        // version is used instead.
                        version = VersionFactory.makeVersion(versionMatcher.group());
                    } catch (VersionException ignored) {}
                }
            }
        }

        // Reached when the file is missing, unreadable, holds no match or holds a rejected
        // version.
        if (version == null) {
            version = versions.getLatestVersion();
        }

        return version;
    }

    private void validateTemplateDirectory(ApplyTemplateContext context) throws ValidationException {
        if (context.hasTemplatesDirectory()) {
            File templatesDirectory = context.getTemplatesDirectory();
            // A path that is unreadable and a path that is not a directory both give the same "not
            // readable" message.
            if (!templatesDirectory.canRead() || !templatesDirectory.isDirectory()) {
                throw new ValidationException(context.getTemplatesDirectory() + " is not readable.");
            }
        }
    }

}
