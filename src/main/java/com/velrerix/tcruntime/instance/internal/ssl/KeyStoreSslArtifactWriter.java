/*
 * Stores a key and certificate in a key store file, creating the store if none exists and
 * otherwise adding to it. writeArtifacts resolves the configured location first as given, then
 * relative to the output directory, and passes the resulting file to the KeyStoreManager. A new
 * store is created with the configured type, while an existing one is first opened with the store
 * password through checkKeyStoreAccess and then updated. getModifiedFilePaths reports the
 * configured location string.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

final class KeyStoreSslArtifactWriter implements SslArtifactWriter {

    private final File outputDirectory;

    private final String keyStoreLocation;

    private final String keyAlias;

    private final String keyPassword;

    private final String keyStorePassword;

    /**
     * Used only when a new store is created; an existing store is updated without it.
     */
    private final String keyStoreType;

    private final IndentingPrintStream out;

    private final KeyStoreManager keyStoreManager;

    KeyStoreSslArtifactWriter(File outputDirectory, String keyStoreLocation, String keyAlias, String keyPassword,
            String keyStorePassword, IndentingPrintStream out, KeyStoreManager keyStoreManager, String keyStoreType) {
        this.outputDirectory = outputDirectory;
        this.keyStoreLocation = keyStoreLocation;
        this.keyAlias = keyAlias;
        this.keyPassword = keyPassword;
        this.keyStorePassword = keyStorePassword;
        this.out = out;
        this.keyStoreManager = keyStoreManager;
        this.keyStoreType = keyStoreType;
    }

    public void writeArtifacts(SslArtifactHolder sslArtifactHolder) throws SslArtifactCreationFailedException {
        // A path that already exists as given, either absolute or relative to the working
        // directory, takes priority. For example, if "conf/server.jks" exists there, it is
        // updated; otherwise outputDirectory/conf/server.jks is used.
        File keyStoreFile = new File(this.keyStoreLocation);
        if (!keyStoreFile.exists()) {
            keyStoreFile = new File(this.outputDirectory, this.keyStoreLocation);
        }

        // When neither location exists, keyStoreFile points under the output directory by now, so
        // the new store is created there.
        if (!keyStoreFile.exists()) {
            this.out.println(String.format("Creating %s", this.keyStoreLocation));
            this.keyStoreManager.createKeyStoreWithKey(keyStoreFile, this.keyStorePassword, this.keyAlias,
                    this.keyPassword, sslArtifactHolder.getPrivateKey(), sslArtifactHolder.getCertificate(),
                    this.keyStoreType);
        } else {
            // Access is checked before anything is logged or changed, so a wrong store password
            // fails before the store is touched.
            this.keyStoreManager.checkKeyStoreAccess(keyStoreFile, this.keyStorePassword);

            this.out.println(String.format("Updating %s", this.keyStoreLocation));
            this.keyStoreManager.addKeyToExistingKeyStore(keyStoreFile, this.keyStorePassword, this.keyAlias,
                    this.keyPassword, sslArtifactHolder.getPrivateKey(), sslArtifactHolder.getCertificate());
        }
    }

    public Set<String> getModifiedFilePaths() {
        Set<String> paths = new HashSet<String>();
        paths.add(this.keyStoreLocation);
        return paths;
    }

}
