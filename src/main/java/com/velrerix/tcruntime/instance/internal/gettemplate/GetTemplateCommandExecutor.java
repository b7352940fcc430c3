/*
 * Fetches a template archive from the configured HTTP repository and unpacks it. The templates
 * directory is the -e value or, without one, the tc Server default; the repository location and
 * credentials come from the tc Server configuration under templates.repository. After the listing
 * is parsed, the archive for the named template is downloaded, the templates directory is created
 * if absent, and the archive is unpacked there and deleted even if unpacking throws. Any exception
 * in these steps becomes a CommandExecutionFailedException with only its message.
 */
package com.velrerix.tcruntime.instance.internal.gettemplate;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.repository.AbstractHttpRepository;
import com.velrerix.tcruntime.instance.internal.repository.TemplateRepository;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.util.Unzip;

import java.io.File;

/**
 * Downloads the newest version of a template that suits this tc Server and unpacks it into the
 * templates directory, where its archive's top directory, named after the template, becomes the
 * template.
 */
final class GetTemplateCommandExecutor implements CommandExecutor<GetTemplateContext> {

    private static final String REPOSITORY_SETTINGS = "templates.repository";

    private final IndentingPrintStream out;

    GetTemplateCommandExecutor(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public File execute(GetTemplateContext context) throws CommandExecutionFailedException {
        // A null directory in the context falls back to the one DirectoryUtils supplies.
        File templatesDirectory = context.getTemplatesDirectory() != null ? context.getTemplatesDirectory()
                : DirectoryUtils.getTemplatesDirectory();
        TcServerConfigurationProperties settings = new TcServerConfigurationProperties();
        try {
            TemplateRepository repository = new TemplateRepository(AbstractHttpRepository.getConfiguredLocation(settings, REPOSITORY_SETTINGS),
                    settings.getProperty(REPOSITORY_SETTINGS + ".username"), settings.getProperty(REPOSITORY_SETTINGS + ".password"));
            repository.parse();
            out.println(String.format("Downloading template '%s'", context.getTemplateName()));
            File archive = repository.getTemplate(context.getTemplateName());
            // Created only after the download succeeds, so a failed download leaves no new
            // directory.
            if (!templatesDirectory.isDirectory() && !templatesDirectory.mkdirs()) {
                throw new CommandExecutionFailedException(String.format("Unable to create templates directory '%s'.", templatesDirectory));
            }
            try {
                new Unzip(archive.getPath(), out, false).unzip(templatesDirectory);
            } finally {
                archive.delete();
            }
        } catch (Exception e) {
            // The repository reports a missing or unsuitable template, a failed download and an
            // existing template directory each with its own message.
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Reached only when no step threw; the path printed is the templates directory, not the
        // template's own subdirectory inside it.
        out.println(String.format("Template '%s' installed in '%s'", context.getTemplateName(), templatesDirectory));
        return null;
    }
}
