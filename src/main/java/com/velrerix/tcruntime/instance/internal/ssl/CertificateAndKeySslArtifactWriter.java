/*
 * Writes a certificate and a private key as two PEM files under an output directory and reports
 * the two relative paths it writes. writeArtifacts writes the certificate first and then the key,
 * each through writePemFile, which opens the file as UTF-8, writes one PEM object with
 * JcaPEMWriter and closes it. An IOException becomes SslArtifactCreationFailedException, so a
 * failure on the certificate leaves the key unwritten.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

final class CertificateAndKeySslArtifactWriter implements SslArtifactWriter {

    private final File outputDirectory;

    /**
     * Path relative to outputDirectory; the same string is returned by getModifiedFilePaths.
     */
    private final String certificateLocation;

    private final String privateKeyLocation;

    private final IndentingPrintStream out;

    CertificateAndKeySslArtifactWriter(File outputDirectory, String certificateLocation, String privateKeyLocation,
            IndentingPrintStream out) {
        this.outputDirectory = outputDirectory;
        this.certificateLocation = certificateLocation;
        this.privateKeyLocation = privateKeyLocation;
        this.out = out;
    }

    public void writeArtifacts(SslArtifactHolder sslArtifactHolder) throws SslArtifactCreationFailedException {
        writePemFile(sslArtifactHolder.getCertificate(), this.certificateLocation);
        writePemFile(sslArtifactHolder.getPrivateKey(), this.privateKeyLocation);
    }

    private void writePemFile(Object pemObject, String relativePath) throws SslArtifactCreationFailedException {
        this.out.println(String.format("Creating %s", relativePath));
        JcaPEMWriter writer = null;
        try {
            // FileOutputStream overwrites any existing file at this path, and a missing parent
            // directory surfaces as an IOException.
            writer = new JcaPEMWriter(new OutputStreamWriter(new FileOutputStream(new File(this.outputDirectory,
                    relativePath)), "UTF-8"));
            writer.writeObject(pemObject);
        } catch (IOException e) {
            throw new SslArtifactCreationFailedException(e);
        } finally {
            // Closing flushes the buffered PEM text to disk; without it the file could be left
            // empty or cut short.
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * The configured relative strings are returned as given; if both locations are the same
     * string, the set holds one entry.
     */
    public Set<String> getModifiedFilePaths() {
        Set<String> paths = new HashSet<String>();
        paths.add(this.certificateLocation);
        paths.add(this.privateKeyLocation);
        return paths;
    }

}
