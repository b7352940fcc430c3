/*
 * Declares the key store operations the SSL code relies on: checking that a store opens with its
 * password, creating a store that holds one key and certificate, adding a key and certificate to
 * an existing store, and loading a store. Every operation reports failure as
 * SslArtifactCreationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public interface KeyStoreManager {

    void checkKeyStoreAccess(File keyStoreLocation, String keyStorePassword) throws SslArtifactCreationFailedException;

    void createKeyStoreWithKey(File targetKeyStoreLocation, String targetKeyStorePassword,
            String targetCertificateAlias, String targetPassword, PrivateKey sourceKey, Certificate sourceCertificate)
            throws SslArtifactCreationFailedException;

    /**
     * Same as the overload above but also takes the store type; KeyStoreSslArtifactWriter uses
     * this one when it creates a new store.
     */
    void createKeyStoreWithKey(File targetKeyStoreLocation, String targetKeyStorePassword,
            String targetCertificateAlias, String targetPassword, PrivateKey sourceKey, Certificate sourceCertificate,
            String keyStoreType) throws SslArtifactCreationFailedException;

    /**
     * KeyStoreSslArtifactWriter calls this only after checkKeyStoreAccess has passed for the same
     * file and password.
     */
    void addKeyToExistingKeyStore(File targetKeyStoreLocation, String targetKeyStorePassword,
            String targetCertificateAlias, String targetPassword, PrivateKey sourceKey, Certificate sourceCertificate)
            throws SslArtifactCreationFailedException;

    KeyStore loadKeyStore(File keyStoreLocation, String keyStorePassword) throws SslArtifactCreationFailedException;

}
