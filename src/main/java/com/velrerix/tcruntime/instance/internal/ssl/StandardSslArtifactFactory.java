/*
 * Drives SSL artifact creation for a template, but only when the template's SSL properties file
 * exists. It loads those properties, obtains artifacts from a creator, builds a writer for the
 * output directory, optionally backs up the files the writer will modify, and then writes. Both
 * factories receive the same loaded Properties and PropertiesSource. Progress lines are printed
 * one indent level deeper while this runs.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreFailedException;
import com.velrerix.tcruntime.instance.internal.applytemplate.BackupRestoreProcessor;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.io.IOException;
import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class StandardSslArtifactFactory implements SslArtifactFactory {

    private final SslArtifactCreatorFactory sslArtifactCreatorFactory;

    private final SslArtifactWriterFactory sslArtifactWriterFactory;

    private final IndentingPrintStream out;

    /**
     * This field is optional and not final: it stays null unless setBackupRestoreProcessor is
     * called, and while null no backup is taken.
     */
    private BackupRestoreProcessor backupRestoreProcessor;

    public StandardSslArtifactFactory(SslArtifactCreatorFactory sslArtifactCreatorFactory, SslArtifactWriterFactory sslArtifactWriterFactory, IndentingPrintStream out) {
        this.sslArtifactCreatorFactory = sslArtifactCreatorFactory;
        this.sslArtifactWriterFactory = sslArtifactWriterFactory;
        this.out = out;
        // Registers the Bouncy Castle provider in the JVM-wide java.security.Security list.
        // Repeated construction adds no duplicate, because addProvider skips a provider whose name
        // is already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    public void createSslArtifacts(File outputDir, Template template, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        File propertiesFile = template.getSslProperties();
        // A template without an SSL properties file gets no artifacts and prints nothing.
        if (propertiesFile.exists()) {
            out.println("Creating SSL artifacts");
            out.indent();
            try {
                Properties properties = PropertiesUtils.loadProperties(propertiesFile, propertyPlaceholderOriginApplier, template.getNameForProperties());
                SslArtifactHolder sslArtifactHolder = sslArtifactCreatorFactory.create(properties, propertiesSource).createArtifacts();
                SslArtifactWriter sslArtifactWriter = sslArtifactWriterFactory.create(outputDir, properties, propertiesSource);
                if (backupRestoreProcessor != null) {
                    // The backup runs before writeArtifacts, so the paths the writer reports are
                    // saved while they still hold their old contents.
                    backupRestoreProcessor.backupFiles(sslArtifactWriter.getModifiedFilePaths());
                }
                sslArtifactWriter.writeArtifacts(sslArtifactHolder);
            } catch (IOException e) {
                throw new SslArtifactCreationFailedException(e);
            } catch (BackupRestoreFailedException e) {
                throw new SslArtifactCreationFailedException(e);
            } finally {
                // The outdent runs on success and failure alike.
                out.outdent();
            }
        }
    }

    public void setBackupRestoreProcessor(BackupRestoreProcessor backupRestoreProcessor) {
        this.backupRestoreProcessor = backupRestoreProcessor;
    }
}
