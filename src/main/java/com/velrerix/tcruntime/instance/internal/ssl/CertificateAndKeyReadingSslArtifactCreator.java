/*
 * Builds an SSL private key and certificate from two PEM files on disk. createArtifacts reads each
 * file through readPemFile, which parses the first PEM object and turns it into DER bytes. The
 * certificate bytes go to a JCA X.509 CertificateFactory, and the key bytes, taken as PKCS#8, go
 * to an RSA KeyFactory. Both results come back together in one SslArtifactHolder, and any parse,
 * I/O or JCA failure reaches the caller as SslArtifactCreationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;

final class CertificateAndKeyReadingSslArtifactCreator implements SslArtifactCreator {

    private final File certificateLocation;

    private final File privateKeyLocation;

    /**
     * Progress stream; readPemFile prints one "Reading <path>" line to it before opening each
     * file.
     */
    private final IndentingPrintStream out;

    CertificateAndKeyReadingSslArtifactCreator(File certificateLocation, File privateKeyLocation,
            IndentingPrintStream out) {
        this.certificateLocation = certificateLocation;
        this.privateKeyLocation = privateKeyLocation;
        this.out = out;
    }

    public SslArtifactHolder createArtifacts() throws SslArtifactCreationFailedException {
        try {
            // The certificate is read and parsed before the key file is opened, so a bad
            // certificate fails without touching the key file.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(
                    (byte[]) readPemFile(this.certificateLocation)));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // A traditional RSA key file works here too, because readPemFile re-encodes a key
            // pair's private key info, which is PKCS#8. The key itself must be RSA, since the
            // factory above is fixed to that algorithm.
            KeySpec privateKeySpec = new PKCS8EncodedKeySpec((byte[]) readPemFile(this.privateKeyLocation));
            PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);

            return new SslArtifactHolder(privateKey, certificate);
        } catch (InvalidKeySpecException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (CertificateException e) {
            throw new SslArtifactCreationFailedException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SslArtifactCreationFailedException(e);
        }
    }

    /**
     * Reads only the first PEM object, as UTF-8 text. A certificate, key pair or PKCS#8 key becomes
     * DER bytes. Any other object is returned unchanged.
     */
    private Object readPemFile(File location) throws SslArtifactCreationFailedException {
        this.out.println(String.format("Reading %s", location.getPath()));
        // The parser is declared outside the try so the finally block can close it on every path,
        // including when parsing throws.
        PEMParser parser = null;
        try {
            parser = new PEMParser(new InputStreamReader(new FileInputStream(location), "UTF-8"));
            // Only the first PEM object is read, so any later objects in the same file, such as
            // extra certificates, are ignored.
            Object pemObject = parser.readObject();
            if (pemObject instanceof X509CertificateHolder) {
                return ((X509CertificateHolder) pemObject).getEncoded();
            } else if (pemObject instanceof PEMKeyPair) {
                // For a key pair only the private half is kept, as its PKCS#8 encoding; the public
                // half is dropped.
                return ((PEMKeyPair) pemObject).getPrivateKeyInfo().getEncoded();
            } else if (pemObject instanceof PrivateKeyInfo) {
                // An unencrypted PKCS#8 key is read as its key info alone.
                return ((PrivateKeyInfo) pemObject).getEncoded();
            } else {
                return pemObject;
            }
        } catch (IOException e) {
            throw new SslArtifactCreationFailedException(e);
        } finally {
            IoUtils.closeQuietly(parser);
        }
    }

}
