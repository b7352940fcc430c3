/*
 * Chooses how SSL material is obtained from the SSL properties: read from existing certificate and
 * private key files, read from an existing key store, or freshly generated. Each value is looked
 * up by key and run through placeholder replacement before use, so resolution failures surface as
 * SslArtifactCreationFailedException. The artifact type selects the branch. Within each branch, an
 * input location equal to VALUE_GENERATE switches to the shared generating path, which needs a key
 * size and a distinguished name. The returned creator receives the same IndentingPrintStream and,
 * for key stores, the shared KeyStoreManager.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.util.Properties;

public final class StandardSslArtifactCreatorFactory implements SslArtifactCreatorFactory {

    private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

    private final PropertyPlaceholderResolver propertyPlaceholderResolver;

    private final IndentingPrintStream out;

    private final KeyStoreManager keyStoreManager;

    public StandardSslArtifactCreatorFactory(PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertyPlaceholderResolver propertyPlaceholderResolver, IndentingPrintStream out, KeyStoreManager keyStoreManager) {
        this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
        this.propertyPlaceholderResolver = propertyPlaceholderResolver;
        this.out = out;
        this.keyStoreManager = keyStoreManager;
    }

    /**
     * Properties are read lazily, so only the keys on the chosen branch are resolved. For example,
     * a certificate-and-key type with a real certificate path never touches the key store keys or
     * the key size, so a placeholder problem in those unused keys does not fail the call.
     */
    public SslArtifactCreator create(Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        String artifactType = getProperty(SslConstants.KEY_ARTIFACT_TYPE, properties, propertiesSource);
        if (SslConstants.TYPE_CERTIFICATE_AND_KEY.equals(artifactType)) {
            String certificateInputLocation = getProperty(SslConstants.KEY_CERTIFICATE_LOCATION_INPUT, properties, propertiesSource);
            if (!SslConstants.VALUE_GENERATE.equals(certificateInputLocation)) {
                String privateKeyInputLocation = getProperty(SslConstants.KEY_PRIVATE_KEY_LOCATION_INPUT, properties, propertiesSource);
                return new CertificateAndKeyReadingSslArtifactCreator(new File(certificateInputLocation), new File(privateKeyInputLocation), out);
            } else {
                // Generation does not depend on the artifact type: both branches build the same
                // generating creator, and the writer factory later picks the output format from
                // the type.
                return createGeneratingSslArtifactCreator(properties, propertiesSource);
            }
        } else if (SslConstants.TYPE_KEYSTORE.equals(artifactType)) {
            String keyStoreInputLocation = getProperty(SslConstants.KEY_KEYSTORE_LOCATION_INPUT, properties, propertiesSource);
            if (!SslConstants.VALUE_GENERATE.equals(keyStoreInputLocation)) {
                String keyStoreInputPassword = getProperty(SslConstants.KEY_KEYSTORE_PASSWORD_INPUT, properties, propertiesSource);
                String keyInputAlias = getProperty(SslConstants.KEY_KEY_ALIAS_INPUT, properties, propertiesSource);
                String keyInputPassword = getProperty(SslConstants.KEY_KEY_PASSWORD_INPUT, properties, propertiesSource);
                return new KeyStoreReadingSslArtifactCreator(new File(keyStoreInputLocation), keyStoreInputPassword, keyInputAlias, keyInputPassword, out, keyStoreManager);
            } else {
                return createGeneratingSslArtifactCreator(properties, propertiesSource);
            }
        } else {
            // Any other resolved type value ends here, and the message embeds that resolved value.
            throw new SslArtifactCreationFailedException(new IllegalArgumentException(String.format("Cannot read in SSL artifacts of type '%s'", artifactType)));
        }
    }

    private SslArtifactCreator createGeneratingSslArtifactCreator(Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        // The resolved key size must be a plain decimal integer for Integer.parseInt; for example
        // "2048" becomes 2048.
        int keySize = Integer.parseInt(getProperty(SslConstants.KEY_KEY_SIZE, properties, propertiesSource));
        String distinguishedName = getDistinguisedName(properties, propertiesSource);
        return new GeneratingSslArtifactCreator(keySize, distinguishedName, out);
    }

    private String getDistinguisedName(Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        String dname = getProperty(SslConstants.KEY_CERTIFICATE_DNAME, properties, propertiesSource);
        // Only the literal VALUE_GENERATE triggers assembly from parts; any other resolved value
        // is used verbatim as the full distinguished name.
        if (SslConstants.VALUE_GENERATE.equals(dname)) {
            String cn = getProperty(SslConstants.KEY_CERTIFICATE_DNAME_CN, properties, propertiesSource);
            String ou = getProperty(SslConstants.KEY_CERTIFICATE_DNAME_OU, properties, propertiesSource);
            String o = getProperty(SslConstants.KEY_CERTIFICATE_DNAME_O, properties, propertiesSource);
            String l = getProperty(SslConstants.KEY_CERTIFICATE_DNAME_L, properties, propertiesSource);
            String st = getProperty(SslConstants.KEY_CERTIFICATE_DNAME_ST, properties, propertiesSource);
            String c = getProperty(SslConstants.KEY_CERTIFICATE_DNAME_C, properties, propertiesSource);

            // The six parts are passed in the order cn, ou, o, l, st, c, so FORMAT_DNAME's
            // placeholders must follow that order.
            return String.format(SslConstants.FORMAT_DNAME, cn, ou, o, l, st, c);
        } else {
            return dname;
        }
    }

    /**
     * The raw value is cast to String and replaced using the caller's PropertiesSource and a null
     * last argument; the replacer's failure is wrapped so callers only handle
     * SslArtifactCreationFailedException.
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
