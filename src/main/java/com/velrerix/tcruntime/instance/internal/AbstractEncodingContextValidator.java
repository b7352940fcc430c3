package com.velrerix.tcruntime.instance.internal;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * Base abstraction for {@link ContextValidator} implementations that validate encoding related parameters
 */
public abstract class AbstractEncodingContextValidator {
    /**
     * The transformation to use when generating the encrypted values
     */
    protected static final String DEFAULT_TRANSFORMATION = "PBEWITHSHA256AND128BITAES-CBC-BC";

    /**
     * Java uses UTF-16 to encode Strings internally.
     */
    protected static final String JAVA_INTERNAL_ENCODING = "UTF-16";

    /**
     * Validated that the passphrase isn't too long. Due to key size limitations in the JRE, many passphrases won't work
     * depending on the JVM provider.
     *
     * @param passphrase
     *            The passphrase to encode values with
     *
     * @throws ValidationException
     */
    public void validatePassphraseLength(String passphrase) throws ValidationException {
        // Any problem looking up the key limit or encoding the passphrase surfaces as a
        // ValidationException, so callers handle a single exception type.
        try {
            int maxAllowedKeyLengthInBits = getMaxAllowedKeyLengthInBits();
            // The passphrase is measured in its UTF-16 byte form. For example, "secret" is 6
            // characters, giving 14 bytes here (12 plus a 2-byte byte-order mark), so 112 bits.
            byte[] passphraseBytes = passphrase.getBytes(JAVA_INTERNAL_ENCODING);
            int passphraseLengthInBits = passphraseBytes.length * 8;
            // The check is strictly greater-than, so a passphrase exactly at the limit is
            // accepted.
            if (passphraseLengthInBits > maxAllowedKeyLengthInBits) {
                String message = "Passphrase size (%d bits) is too long for current JCE jurisdiction policy. Maximum is currently %d bits. Please see tc Server documentation for more information.";
                throw new ValidationException(String.format(message, passphraseLengthInBits, maxAllowedKeyLengthInBits));
            }
        } catch (NoSuchAlgorithmException nsae) {
            throw new ValidationException(String.format(
                    "Unable to find %s, this may indicate missing files from your JRE or a non-supported JVM.",
                    DEFAULT_TRANSFORMATION));
        } catch (UnsupportedEncodingException uee) {
            throw new ValidationException(uee.getMessage());
        }
    }

    /**
     * Utility method to get the maximum allowed key length for the default encoding algorithm
     *
     * @return The maximum allowed key length for the default transformation as defined by the
     *         {@link #DEFAULT_TRANSFORMATION} field.
     *
     * @throws NoSuchAlgorithmException
     */
    public int getMaxAllowedKeyLengthInBits() throws NoSuchAlgorithmException {
        // The limit depends on the installed JCE policy and provider, so it is read at call time
        // rather than fixed.
        return Cipher.getMaxAllowedKeyLength(DEFAULT_TRANSFORMATION);
    }
}
