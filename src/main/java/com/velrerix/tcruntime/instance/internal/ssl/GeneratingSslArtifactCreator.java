/*
 * Generates a new RSA key pair and a self-signed X.509 certificate for it. createArtifacts calls
 * createKeyPair with the configured size, then createCertificate with the configured distinguished
 * name, and returns the private key and certificate in one SslArtifactHolder. Any exception along
 * the way is wrapped in SslArtifactCreationFailedException. A single SecureRandom is shared by all
 * instances for key generation.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

final class GeneratingSslArtifactCreator implements SslArtifactCreator {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private final int keySize;

    /**
     * Parsed by X500Name as both issuer and subject, so it must be in X.500 string form, such as
     * "CN=host, O=Org".
     */
    private final String distinguishedName;

    private final IndentingPrintStream out;

    GeneratingSslArtifactCreator(int keySize, String distinguishedName, IndentingPrintStream out) {
        this.keySize = keySize;
        this.distinguishedName = distinguishedName;
        this.out = out;
    }

    public SslArtifactHolder createArtifacts() throws SslArtifactCreationFailedException {
        this.out.println("Generating SSL certificate and private key");
        try {
            KeyPair keyPair = createKeyPair(this.keySize);
            Certificate certificate = createCertificate(this.distinguishedName, keyPair);
            return new SslArtifactHolder(keyPair.getPrivate(), certificate);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (java.security.cert.CertificateException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (org.bouncycastle.operator.OperatorCreationException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (Exception e) {
            throw new SslArtifactCreationFailedException(e);
        }
    }

    private static KeyPair createKeyPair(int keySize) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(keySize, SECURE_RANDOM);
        return keyPairGenerator.generateKeyPair();
    }

    private static Certificate createCertificate(String dname, KeyPair keyPair) throws CertificateException,
            OperatorCreationException {
        X500Name issuer = new X500Name(dname);
        // The serial comes from the clock in milliseconds, so it is positive and rises with
        // creation time.
        BigInteger serial = BigInteger.valueOf(System.currentTimeMillis());
        // Validity starts one day back: 24 * 3600000 = 86,400,000 ms, which fits in an int. A peer
        // whose clock runs up to a day behind still sees the certificate as valid.
        Date notBefore = new Date(System.currentTimeMillis() - (24 * 3600000));
        // 365 * 24 * 3600000L = 31,536,000,000 ms. The L keeps the product in long arithmetic; as
        // an int it would pass 2,147,483,647 and overflow.
        Date notAfter = new Date(System.currentTimeMillis() + (365 * 24 * 3600000L));
        X500Name subject = new X500Name(dname);

        X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(issuer, serial, notBefore,
                notAfter, subject, keyPair.getPublic());
        // Signing with the pair's own private key, with issuer equal to subject, makes the
        // certificate self-signed.
        ContentSigner signer = new JcaContentSignerBuilder("SHA1withRSA").build(keyPair.getPrivate());

        return new JcaX509CertificateConverter().getCertificate(certificateBuilder.build(signer));
    }

}
