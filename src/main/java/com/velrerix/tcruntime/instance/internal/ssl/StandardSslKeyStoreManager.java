/*
 * Reads, creates and updates Java key stores that hold a private key entry made of a private key
 * plus a one-certificate chain. Each entry is protected by its own key password, while the store
 * file uses the store password on load and store. New stores use a caller-chosen type, defaulting
 * to JKS, whereas loading, access checks and adding to an existing store use
 * KeyStore.getDefaultType(). Key store, algorithm, certificate and I/O exceptions are converted to
 * SslArtifactCreationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class StandardSslKeyStoreManager implements KeyStoreManager {
    /**
     * This type is used by the six-argument createKeyStoreWithKey overload.
     */
    private static final String DEFAULT_KEYSTORE_TYPE = "JKS";

    /**
     * Loads the existing store and sets the entry under keyAlias, which per KeyStore.setEntry
     * replaces any entry already stored under that alias. It then rewrites the whole file with the
     * same store password.
     */
    public void addKeyToExistingKeyStore(File keyStoreFile, String keyStorePassword, String keyAlias,
                                         String keyPassword, PrivateKey privateKey, Certificate certificate)
            throws SslArtifactCreationFailedException {
        OutputStream outputStream = null;
        try {
            KeyStore keyStore = addKeyToKeyStore(keyStoreFile, keyStorePassword, keyAlias, keyPassword,
                createPrivateKeyEntry(privateKey, certificate));
            // The output stream is opened only after addKeyToKeyStore has finished reading and
            // closed its input, because FileOutputStream truncates the file and would otherwise
            // wipe the store before it is loaded.
            outputStream = new FileOutputStream(keyStoreFile);
            keyStore.store(outputStream, keyStorePassword.toCharArray());
        } catch (KeyStoreException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (CertificateException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (IOException e) {
            throw new SslArtifactCreationFailedException(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private KeyStore addKeyToKeyStore(File keyStoreFile, String keyStorePassword, String alias, String keyPassword,
                                      KeyStore.PrivateKeyEntry keyEntry) throws NoSuchAlgorithmException, CertificateException,
            IOException, KeyStoreException {
        // The file must be readable as the platform default key store type with keyStorePassword.
        // If load throws, the output stream is never opened and the file stays as it was.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = null;
        try {
            in = new FileInputStream(keyStoreFile);
            keyStore.load(in, keyStorePassword.toCharArray());
            addPrivateKeyEntry(alias, keyPassword, keyStore, keyEntry);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return keyStore;
    }

    public void createKeyStoreWithKey(File keyStoreFile, String keyStorePassword, String keyAlias, String keyPassword,
                                      PrivateKey privateKey, Certificate certificate) throws SslArtifactCreationFailedException {
        createKeyStoreWithKey(keyStoreFile, keyStorePassword, keyAlias, keyPassword, privateKey, certificate, DEFAULT_KEYSTORE_TYPE);
    }

    public void createKeyStoreWithKey(File keyStoreFile, String keyStorePassword, String keyAlias, String keyPassword,
                                      PrivateKey privateKey, Certificate certificate, String keyStoreType)
            throws SslArtifactCreationFailedException {
        OutputStream outputStream = null; 
        try {
            // The whole store is built in memory first; the file at keyStoreFile is opened, and
            // any existing content replaced, only once that succeeds.
            KeyStore keyStore =
                    createKeyStoreAndAddKey(keyAlias, keyPassword, createPrivateKeyEntry(privateKey, certificate), keyStoreType);
            outputStream = new FileOutputStream(keyStoreFile);
            keyStore.store(outputStream, keyStorePassword.toCharArray());
        } catch (KeyStoreException e) {
            throw new SslArtifactCreationFailedException(String.format("KeystoreStoreException: %s", e.getMessage()));
        } catch (NoSuchAlgorithmException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (CertificateException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (IOException e) {
            throw new SslArtifactCreationFailedException(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private KeyStore.PrivateKeyEntry createPrivateKeyEntry(PrivateKey privateKey, Certificate certificate) {
        return new KeyStore.PrivateKeyEntry(privateKey, new Certificate[]{ certificate });
    }

    private KeyStore createKeyStoreAndAddKey(String alias, String keyPassword, KeyStore.PrivateKeyEntry privateKeyEntry, String keyStoreType)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
            IOException {
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream initialises an empty store of the requested type, which
        // KeyStore requires before setEntry can be called.
        keyStore.load(null, null);
        addPrivateKeyEntry(alias, keyPassword, keyStore, privateKeyEntry);
        return keyStore;
    }

    private void addPrivateKeyEntry(String alias, String keyPassword, KeyStore keyStore,
                                    KeyStore.PrivateKeyEntry privateKeyEntry) throws KeyStoreException {
        // The entry's password comes from keyPassword, separate from the store password used when
        // the file is loaded or stored.
        keyStore.setEntry(alias, privateKeyEntry, new KeyStore.PasswordProtection(keyPassword.toCharArray()));
    }

    /**
     * Returns silently when the file exists and loads with the default type and the given
     * password; the loaded store is then discarded. A missing file, wrong password, corrupt file
     * or unreadable format ends in SslArtifactCreationFailedException.
     */
    public void checkKeyStoreAccess(File keyStoreFile, String keyStorePassword) throws SslArtifactCreationFailedException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;
            if (keyStoreFile.exists()) {
                try {
                    in = new FileInputStream(keyStoreFile);
                    try {
                        // The Exception handler around this call wraps every load failure,
                        // including an incorrect password, which KeyStore.load reports as an
                        // IOException.
                        keyStore.load(in, keyStorePassword.toCharArray());
                    } catch (Exception e) {
                        throw new SslArtifactCreationFailedException(e);
                    }
                } catch (FileNotFoundException e) {
                    throw new SslArtifactCreationFailedException(e);
                } finally {
                    IoUtils.closeQuietly(in);
                }
            } else {
                throw new SslArtifactCreationFailedException(new RuntimeException("Key store does not exist: " + keyStoreFile));
            }
        } catch (KeyStoreException e) {
            throw new SslArtifactCreationFailedException(e);
        }
    }

    /**
     * Unlike checkKeyStoreAccess, there is no existence check here: a missing file surfaces as a
     * FileNotFoundException from the stream and is wrapped by the IOException handler.
     */
    public KeyStore loadKeyStore(File keyStoreLocation, String keyStorePassword) throws SslArtifactCreationFailedException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;
            try {
                in = new FileInputStream(keyStoreLocation);
                keyStore.load(in, keyStorePassword.toCharArray());
            } finally {
                IoUtils.closeQuietly(in);
            }
            return keyStore;
        } catch (KeyStoreException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (CertificateException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (IOException e) {
            throw new SslArtifactCreationFailedException(e);
        }
    }
}
