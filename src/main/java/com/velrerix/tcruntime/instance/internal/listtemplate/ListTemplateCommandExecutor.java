/*
 * Reads the template catalogue from an HTTP repository located and authenticated through tc Server
 * configuration properties under the templates.repository prefix. After parse(), a missing
 * catalogue stops the command. Otherwise it prints a heading with the running tc Server version
 * and edition, then one indented line per template in the catalogue's section for that version.
 * Repository and version lookup failures become CommandExecutionFailedException with the original
 * message.
 */
package com.velrerix.tcruntime.instance.internal.listtemplate;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.repository.AbstractHttpRepository;
import com.velrerix.tcruntime.instance.internal.repository.RepositoryException;
import com.velrerix.tcruntime.instance.internal.repository.TemplateRepository;
import com.velrerix.tcruntime.instance.internal.repository.xml.Template;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.util.TcsVersionUtils;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;

import java.io.File;

/**
 * Prints the newest version of each template in the repository that suits this tc Server's
 * version and edition.
 */
final class ListTemplateCommandExecutor implements CommandExecutor<Void> {

    /**
     * Prefix for the settings keys; '.username' and '.password' are appended to it for the
     * credentials.
     */
    private static final String REPOSITORY_SETTINGS = "templates.repository";

    private final IndentingPrintStream out;

    ListTemplateCommandExecutor(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public File execute(Void context) throws CommandExecutionFailedException {
        TcServerConfigurationProperties settings = new TcServerConfigurationProperties();
        try {
            TemplateRepository repository = new TemplateRepository(AbstractHttpRepository.getConfiguredLocation(settings, REPOSITORY_SETTINGS),
                    settings.getProperty(REPOSITORY_SETTINGS + ".username"), settings.getProperty(REPOSITORY_SETTINGS + ".password"));
            repository.parse();
            // A null catalogue after parse() is reported as a command failure here rather than
            // surfacing as a NullPointerException in the loop below.
            if (repository.getTemplates() == null) {
                throw new CommandExecutionFailedException("Unable to read the template catalogue.");
            }
            // The version and edition lookups can throw VersionException, which is caught below.
            out.println(String.format("Templates for tc Server %s, edition %s:", TcsVersionUtils.getTcsVersion(), TcsVersionUtils.getEdition()));
            out.indent();
            for (Template template : repository.getTemplates().getTemplatesForTcsVersion().getTemplates()) {
                // Each line reads name, template version and display name, for example 'base 1.2 -
                // Base template'.
                out.println(String.format("%s %s - %s", template.getName(), template.getTemplateVersion(), template.getDisplayName()));
            }
            out.outdent();
        } catch (RepositoryException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (VersionException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // The command creates no files, so nothing is returned.
        return null;
    }
}
