/*
 * Installs a runtime of the requested version from the configured HTTP repository. execute
 * resolves the runtimes directory, reads the repository location and credentials from the tc
 * Server configuration, parses the repository listing and rejects a version it does not list.
 * install then refuses an already installed runtime, downloads the archive, creates the runtimes
 * directory if needed, unpacks the archive there and deletes it whether or not unpacking succeeds.
 * Repository, I/O and HTTP failures all become a CommandExecutionFailedException carrying only the
 * original message.
 */
package com.velrerix.tcruntime.instance.internal.getruntime;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.repository.AbstractHttpRepository;
import com.velrerix.tcruntime.instance.internal.repository.RepositoryException;
import com.velrerix.tcruntime.instance.internal.repository.Runtime;
import com.velrerix.tcruntime.instance.internal.repository.RuntimeRepository;
import com.velrerix.tcruntime.instance.internal.util.DirectoryExistsException;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.util.Unzip;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Downloads a runtime from the repository and unpacks it into the runtimes directory, where its
 * archive's top directory, tomcat-&lt;version&gt;, becomes the runtime.
 */
final class GetRuntimeCommandExecutor implements CommandExecutor<GetRuntimeContext> {

    /**
     * Key prefix in the tc Server configuration: the location is looked up by
     * getConfiguredLocation, the credentials under runtimes.repository.username and
     * runtimes.repository.password.
     */
    private static final String REPOSITORY_SETTINGS = "runtimes.repository";

    private final IndentingPrintStream out;

    GetRuntimeCommandExecutor(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public File execute(GetRuntimeContext context) throws CommandExecutionFailedException {
        Version version = context.getVersion();
        File runtimesDirectory = DirectoryUtils.getRuntimeDirectory(context.getRuntimesDirectory());
        TcServerConfigurationProperties settings = new TcServerConfigurationProperties();
        try {
            RuntimeRepository repository = new RuntimeRepository(AbstractHttpRepository.getConfiguredLocation(settings, REPOSITORY_SETTINGS),
                    settings.getProperty(REPOSITORY_SETTINGS + ".username"), settings.getProperty(REPOSITORY_SETTINGS + ".password"), runtimesDirectory);
            repository.parse();
            // An unlisted version fails here, before anything is downloaded or any directory is
            // created.
            if (!repository.exists(version.toString())) {
                throw new CommandExecutionFailedException(String.format("tc Runtime %s is not available in the repository.", version));
            }
            // Every listed runtime with an equal version goes through install, and the first
            // failure ends the loop.
            for (Runtime runtime : repository.getAll()) {
                if (runtime.getVersion().equals(version)) {
                    install(repository, runtime, runtimesDirectory);
                }
            }
        } catch (RepositoryException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (HttpException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        return null;
    }

    private void install(RuntimeRepository repository, Runtime runtime, File runtimesDirectory)
            throws CommandExecutionFailedException, RepositoryException, IOException, HttpException {
        // Used only in messages: the runtimes directory joined with TOMCAT_STRING and the version,
        // where the archive's top directory ends up.
        File runtimeDirectory = new File(runtimesDirectory, VersionUtils.TOMCAT_STRING + runtime.getVersion());
        // Checked before the download, so an installed runtime costs no transfer.
        if (runtime.isInstalled()) {
            throw new CommandExecutionFailedException(String.format("tc Runtime %s is already installed in '%s'.", runtime.getVersion(), runtimeDirectory));
        }
        out.println(String.format("Downloading tc Runtime %s", runtime.getVersion()));
        File archive = repository.getFile(runtime.getUrl());
        // Created only after a successful download, so a failed download leaves no new directory
        // behind.
        if (!runtimesDirectory.isDirectory() && !runtimesDirectory.mkdirs()) {
            throw new CommandExecutionFailedException(String.format("Unable to create runtimes directory '%s'.", runtimesDirectory));
        }
        try {
            // A DirectoryExistsException from Unzip becomes a command failure carrying its
            // message.
            new Unzip(archive.getPath(), out, false).unzip(runtimesDirectory);
        } catch (DirectoryExistsException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } finally {
            // In finally, so the downloaded archive is removed whether unpacking returns or
            // throws.
            archive.delete();
        }
        out.println(String.format("tc Runtime %s installed in '%s'", runtime.getVersion(), runtimeDirectory));
    }
}
