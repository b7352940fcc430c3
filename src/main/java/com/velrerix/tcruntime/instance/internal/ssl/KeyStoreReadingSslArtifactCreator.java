/*
 * Reads an existing private key and its certificate from a key store. createArtifacts logs the
 * path and has the KeyStoreManager load the store with the store password. It then fetches the key
 * under the alias with the key password, and the certificate under the same alias, and returns
 * both in one SslArtifactHolder.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

final class KeyStoreReadingSslArtifactCreator implements SslArtifactCreator {

    private final File keyStoreLocation;

    private final String keyStorePassword;

    private final String keyAlias;

    private final String keyPassword;

    private final IndentingPrintStream out;

    private final KeyStoreManager keyStoreManager;

    KeyStoreReadingSslArtifactCreator(File keyStoreLocation, String keyStorePassword, String keyAlias,
            String keyPassword, IndentingPrintStream out, KeyStoreManager keyStoreManager) {
        this.keyStoreLocation = keyStoreLocation;
        this.keyStorePassword = keyStorePassword;
        this.keyAlias = keyAlias;
        this.keyPassword = keyPassword;
        this.out = out;
        this.keyStoreManager = keyStoreManager;
    }

    public SslArtifactHolder createArtifacts() throws SslArtifactCreationFailedException {
        this.out.println(String.format("Reading %s", this.keyStoreLocation.getPath()));
        // Load failures already arrive as SslArtifactCreationFailedException from the manager, so
        // only the KeyStore lookups below need wrapping.
        KeyStore keyStore = this.keyStoreManager.loadKeyStore(this.keyStoreLocation, this.keyStorePassword);
        try {
            // keyPassword must be non-null, since its characters are taken here, and the entry
            // under the alias must hold a private key for the cast. A missing alias makes the JCA
            // lookups return null instead of throwing.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(this.keyAlias, this.keyPassword.toCharArray());
            Certificate certificate = keyStore.getCertificate(this.keyAlias);
            return new SslArtifactHolder(privateKey, certificate);
        } catch (KeyStoreException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (UnrecoverableKeyException e) {
            throw new SslArtifactCreationFailedException(e);
        }
    }

}
