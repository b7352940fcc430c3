/*
 * Pair of a private key and certificate, handed from an SslArtifactCreator to an
 * SslArtifactWriter. Both fields are set once in the constructor, and neither is checked for null.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import java.security.PrivateKey;
import java.security.cert.Certificate;

final class SslArtifactHolder {

    private final PrivateKey privateKey;

    private final Certificate certificate;

    SslArtifactHolder(PrivateKey privateKey, Certificate certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    PrivateKey getPrivateKey() {
        return this.privateKey;
    }

    Certificate getCertificate() {
        return this.certificate;
    }

}
