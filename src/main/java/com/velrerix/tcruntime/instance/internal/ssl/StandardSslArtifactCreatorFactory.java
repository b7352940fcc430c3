package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.util.Properties;

/**
 * Chooses how SSL artifacts are obtained: read from existing files or generated, for either a
 * certificate-and-key pair or a keystore. Every value is read through placeholder replacement, so
 * a property may refer to other properties.
 */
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
     * Returns the creator chosen by "ssl.artifact.type". Only "certificateAndKey" and "keystore"
     * are accepted; any other value, including a missing one, fails with an
     * IllegalArgumentException as the cause.
     */
    public SslArtifactCreator create(Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        String artifactType = getProperty("ssl.artifact.type", properties, propertiesSource);
        if ("certificateAndKey".equals(artifactType)) {
            String certificateInputLocation = getProperty("ssl.certificate.location.input", properties, propertiesSource);
            // The literal "GENERATE" in the input location means nothing is read from disk, so the
            // private key location is looked up only when a certificate file is given.
            if (!"GENERATE".equals(certificateInputLocation)) {
                String privateKeyInputLocation = getProperty("ssl.private.key.location.input", properties, propertiesSource);
                return new CertificateAndKeyReadingSslArtifactCreator(new File(certificateInputLocation), new File(privateKeyInputLocation), out);
            } else {
                return createGeneratingSslArtifactCreator(properties, propertiesSource);
            }
        } else if ("keystore".equals(artifactType)) {
            String keyStoreInputLocation = getProperty("ssl.keystore.location.input", properties, propertiesSource);
            // As with certificates, "GENERATE" skips the keystore password, alias and key
            // password, since none of them applies to a generated key.
            if (!"GENERATE".equals(keyStoreInputLocation)) {
                String keyStoreInputPassword = getProperty("ssl.keystore.password.input", properties, propertiesSource);
                String keyInputAlias = getProperty("ssl.key.alias.input", properties, propertiesSource);
                String keyInputPassword = getProperty("ssl.key.password.input", properties, propertiesSource);
                return new KeyStoreReadingSslArtifactCreator(new File(keyStoreInputLocation), keyStoreInputPassword, keyInputAlias, keyInputPassword, out, keyStoreManager);
            } else {
                return createGeneratingSslArtifactCreator(properties, propertiesSource);
            }
        } else {
            throw new SslArtifactCreationFailedException(new IllegalArgumentException(String.format("Cannot read in SSL artifacts of type '%s'", artifactType)));
        }
    }

    /**
     * Both artifact types share this path when generating. A non-numeric or missing key size makes
     * Integer.parseInt throw NumberFormatException, which is not wrapped in
     * SslArtifactCreationFailedException.
     */
    private SslArtifactCreator createGeneratingSslArtifactCreator(Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        int keySize = Integer.parseInt(getProperty("ssl.key.size", properties, propertiesSource));
        String distinguishedName = getDistinguisedName(properties, propertiesSource);
        return new GeneratingSslArtifactCreator(keySize, distinguishedName, out);
    }

    /**
     * A dname of "GENERATE" builds the name from the six component properties, for example
     * "CN=host, OU=dev, O=org, L=city, ST=state, C=US". Any other value is used exactly as given.
     */
    private String getDistinguisedName(Properties properties, PropertiesSource propertiesSource) throws SslArtifactCreationFailedException {
        String dname = getProperty("ssl.certificate.dname", properties, propertiesSource);
        if ("GENERATE".equals(dname)) {
            String cn = getProperty("ssl.certificate.dname.CN", properties, propertiesSource);
            String ou = getProperty("ssl.certificate.dname.OU", properties, propertiesSource);
            String o = getProperty("ssl.certificate.dname.O", properties, propertiesSource);
            String l = getProperty("ssl.certificate.dname.L", properties, propertiesSource);
            String st = getProperty("ssl.certificate.dname.ST", properties, propertiesSource);
            String c = getProperty("ssl.certificate.dname.C", properties, propertiesSource);

            return String.format("CN=%s, OU=%s, O=%s, L=%s, ST=%s, C=%s", cn, ou, o, l, st, c);
        } else {
            return dname;
        }
    }

    /**
     * A key absent from the properties yields a null raw value, which is passed to the replacer as
     * it is. Resolution failures are wrapped so callers handle a single exception type.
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
