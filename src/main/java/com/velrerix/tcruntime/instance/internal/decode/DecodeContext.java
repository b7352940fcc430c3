/*
 * Immutable holder for the encoded value and passphrase; the constructor takes the encoded value
 * first.
 */
package com.velrerix.tcruntime.instance.internal.decode;

final class DecodeContext {

    private final String passphrase;
    private final String encodedString;

    DecodeContext(String encodedString, String passphrase) {
        this.encodedString = encodedString;
        this.passphrase = passphrase;
    }

    public String getEncodedString() {
        return encodedString;
    }

    public String getPassphrase() {
        return passphrase;
    }
}
