package com.velrerix.tcruntime.instance.internal.encode;

/**
 * {@link EncodeContext} holds the immutable data needed by the encode
 * command: the string to encode and the passphrase used to encode it.
 */
final class EncodeContext {

    // String that has to be encoded
    private final String stringToEncode;

    private final String passphrase;

    /**
     * Both values are stored as given; a missing argument is caught earlier by
     * EncodeContextFactory, not here.
     */
    EncodeContext(String stringToEncode, String passphrase) {
        this.stringToEncode = stringToEncode;
        this.passphrase = passphrase;
    }

    public String getStringToEncode() {
        return stringToEncode;
    }

    public String getPassphrase() {
        return passphrase;
    }

}
