/*
 * Lists runtimes from an HTTP repository whose location and credentials come from tc Server
 * configuration properties under the runtimes.repository prefix. The repository is also given the
 * local runtimes directory, from the context or the default. After parse() it reports each
 * runtime's version with an installed marker. Every repository, I/O or HTTP failure is rethrown as
 * CommandExecutionFailedException carrying only the original message.
 */
package com.velrerix.tcruntime.instance.internal.listruntime;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.repository.AbstractHttpRepository;
import com.velrerix.tcruntime.instance.internal.repository.RepositoryException;
import com.velrerix.tcruntime.instance.internal.repository.Runtime;
import com.velrerix.tcruntime.instance.internal.repository.RuntimeRepository;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Prints the versions of the runtimes in the repository, marking those already installed.
 */
final class ListRuntimeCommandExecutor implements CommandExecutor<ListRuntimeContext> {

    /**
     * Prefix for the settings keys: getConfiguredLocation resolves the location from it, and
     * '.username' and '.password' are appended for the credentials.
     */
    private static final String REPOSITORY_SETTINGS = "runtimes.repository";

    private final IndentingPrintStream out;

    ListRuntimeCommandExecutor(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public File execute(ListRuntimeContext context) throws CommandExecutionFailedException {
        TcServerConfigurationProperties settings = new TcServerConfigurationProperties();
        try {
            // The context's directory is passed through as is, and it is null when -r was not
            // given.
            RuntimeRepository repository = new RuntimeRepository(AbstractHttpRepository.getConfiguredLocation(settings, REPOSITORY_SETTINGS),
                    settings.getProperty(REPOSITORY_SETTINGS + ".username"), settings.getProperty(REPOSITORY_SETTINGS + ".password"),
                    DirectoryUtils.getRuntimeDirectory(context.getRuntimesDirectory()));
            // The heading is printed only after parse() returns, so a failed fetch prints nothing
            // at all.
            repository.parse();
            out.println("Available tc Runtimes:");
            out.indent();
            for (Runtime runtime : repository.getAll()) {
                // For example, an installed runtime 9.0.1 prints as '9.0.1 (installed)'; any other
                // prints only its version's toString.
                out.println(runtime.isInstalled() ? String.format("%s (installed)", runtime.getVersion()) : runtime.getVersion().toString());
            }
            out.outdent();
        } catch (RepositoryException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (HttpException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // The command creates no files, so there is no result file.
        return null;
    }
}
