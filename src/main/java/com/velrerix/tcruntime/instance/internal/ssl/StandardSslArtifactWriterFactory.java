/*
 * Builds the writer that stores SSL artifacts under an output directory, choosing a
 * certificate-and-key file writer or a key store writer from the resolved artifact type. It reads
 * output-side keys (locations, alias, passwords, key store type) that are separate from the input
 * keys used when creating artifacts. Each key is resolved through placeholder replacement against
 * the caller's PropertiesSource. An unknown type, or a placeholder that cannot be resolved, ends
 * in SslArtifactCreationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.util.Properties;

public final class StandardSslArtifactWriterFactory implements SslArtifactWriterFactory {

    private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

    private final PropertyPlaceholderResolver propertyPlaceholderResolver;

    private final IndentingPrintStream out;

    private final KeyStoreManager keyStoreManager;

    public StandardSslArtifactWriterFactory(PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertyPlaceholderResolver propertyPlaceholderResolver, IndentingPrintStream out, KeyStoreManager keyStoreManager) {
        this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
        this.propertyPlaceholderResolver = propertyPlaceholderResolver;
        this.out = out;
        this.keyStoreManager = keyStoreManager;
    }


    /**
     * Only the keys for the chosen type are resolved. For example, a key store type resolves the
     * alias, key password, location, store password and store type, while the certificate and
     * private key locations are never read.
     */
    public SslArtifactWriter create(File outputDirectory, Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        String artifactType = getProperty(SslConstants.KEY_ARTIFACT_TYPE, properties, propertiesSource);
        if (SslConstants.TYPE_CERTIFICATE_AND_KEY.equals(artifactType)) {
            String certificateLocation = getProperty(SslConstants.KEY_CERTIFICATE_LOCATION, properties, propertiesSource);
            String privateKeyLocation = getProperty(SslConstants.KEY_PRIVATE_KEY_LOCATION, properties, propertiesSource);
            return new CertificateAndKeySslArtifactWriter(outputDirectory, certificateLocation, privateKeyLocation, out);
        } else if (SslConstants.TYPE_KEYSTORE.equals(artifactType)) {
            String alias = getProperty(SslConstants.KEY_KEY_ALIAS, properties, propertiesSource);
            String keyPassword = getProperty(SslConstants.KEY_KEY_PASSWORD, properties, propertiesSource);
            String keyStoreLocation = getProperty(SslConstants.KEY_KEYSTORE_LOCATION, properties, propertiesSource);
            String keyStorePassword = getProperty(SslConstants.KEY_KEYSTORE_PASSWORD, properties, propertiesSource);
            String keyStoreType = getProperty(SslConstants.KEY_KEYSTORE_TYPE, properties, propertiesSource);
            // The constructor's argument order differs from the order the values were read: the
            // location comes before the alias, and the key store type is last.
            return new KeyStoreSslArtifactWriter(outputDirectory, keyStoreLocation, alias, keyPassword, keyStorePassword, out, keyStoreManager, keyStoreType);
        } else {
            // This mirrors the creator factory's type check, with a message that says write
            // instead of read.
            throw new SslArtifactCreationFailedException(new IllegalArgumentException(String.format("Cannot write out SSL artifacts of type '%s'", artifactType)));
        }
    }

    /**
     * The lookup is the same as in the creator factory: the raw value is cast to String and
     * replaced with a null last argument, and any resolution failure is wrapped.
     */
    private String getProperty(String key, Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        String rawValue = (String) properties.get(key);
        try {
            return propertyPlaceholderReplacer.replacePropertyPlaceholders(rawValue, propertyPlaceholderResolver, propertiesSource, null);
        } catch (PropertyPlaceholderResolutionFailedException e) {
            throw new SslArtifactCreationFailedException(e);
        }
    }
}
