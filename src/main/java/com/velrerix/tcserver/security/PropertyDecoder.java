package com.velrerix.tcserver.security;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Password-based encryption of configuration values. An encoded value is the prefix (by default
 * "tcEnc://") followed by the Base64 form of a random salt and the cipher text.
 * <p>
 * The passphrase and prefix can be given through the system properties
 * {@code com.velrerix.tcserver.security.PropertyDecoder.passphrase} and
 * {@code com.velrerix.tcserver.security.PropertyDecoder.decoder_prefix}.
 */
public final class PropertyDecoder implements Decoder {

    private static final String PASSPHRASE_PROPERTY = "com.velrerix.tcserver.security.PropertyDecoder.passphrase";

    private static final String PREFIX_PROPERTY = "com.velrerix.tcserver.security.PropertyDecoder.decoder_prefix";

    private static final String DEFAULT_PREFIX = "tcEnc://";

    /**
     * Changing the transformation, the salt length or the iteration count makes existing encoded
     * values undecryptable.
     */
    private static final String TRANSFORMATION = "PBEWITHSHA256AND128BITAES-CBC-BC";

    /**
     * The salt takes the first bytes of each decoded value, and decrypt splits at this length.
     */
    private static final int SALT_LENGTH = 8;

    private static final int ITERATION_COUNT = 1000;

    private final char[] passphrase;

    private final String prefix;

    private PropertyDecoder(String passphrase, String prefix) {
        this.passphrase = passphrase.toCharArray();
        this.prefix = prefix;
    }

    /**
     * Returns the decoder for the given passphrase, or for the passphrase system property when
     * none is given. Every value uses the same encoding, so the value does not change the choice.
     *
     * @param passphrase the passphrase, or null
     * @param value the value that will be encrypted or decrypted
     * @return the decoder
     */
    public static Decoder getDecoder(String passphrase, String value) {
        // A passphrase given here takes precedence over the system property.
        String key = passphrase != null ? passphrase : System.getProperty(PASSPHRASE_PROPERTY);
        if (key == null) {
            throw new IllegalArgumentException("No passphrase given");
        }
        // The provider is added only when it is absent, so repeated calls register it once.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // The prefix property is read when the decoder is made. Later changes to it affect only
        // new decoders.
        return new PropertyDecoder(key, System.getProperty(PREFIX_PROPERTY, DEFAULT_PREFIX));
    }

    @Override
    public String encrypt(String plain) throws InvocationTargetException {
        byte[] salt = new byte[SALT_LENGTH];
        // Each call uses a fresh random salt, so encrypting the same value twice gives different
        // results.
        new SecureRandom().nextBytes(salt);
        byte[] cipherText = run(Cipher.ENCRYPT_MODE, salt, plain.getBytes(StandardCharsets.UTF_8));
        // The layout is the salt followed by the cipher text. For example, 16 bytes of cipher text
        // give 24 bytes, which become 32 Base64 characters after the prefix.
        ByteBuffer encoded = ByteBuffer.allocate(salt.length + cipherText.length).put(salt).put(cipherText);
        return prefix + Base64.getEncoder().encodeToString(encoded.array());
    }

    @Override
    public String decrypt(String encoded) throws InvocationTargetException {
        // The prefix is optional on input. A value without it is decoded whole.
        String value = encoded.startsWith(prefix) ? encoded.substring(prefix.length()) : encoded;
        try {
            byte[] bytes = Base64.getDecoder().decode(value);
            // At least one cipher text byte must follow the salt. Invalid Base64 also fails as
            // IllegalArgumentException, from decode.
            if (bytes.length <= SALT_LENGTH) {
                throw new IllegalArgumentException("Encoded value is too short");
            }
            byte[] plain = run(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, SALT_LENGTH),
                    Arrays.copyOfRange(bytes, SALT_LENGTH, bytes.length));
            // A wrong passphrase that happens to give valid padding still yields bytes that are
            // almost never valid UTF-8.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
        } catch (IllegalArgumentException e) {
            // Bad Base64, a short value and invalid UTF-8 are all reported the same way as cipher
            // failures.
            throw new InvocationTargetException(e);
        } catch (CharacterCodingException e) {
            throw new InvocationTargetException(e);
        }
    }

    private byte[] run(int mode, byte[] salt, byte[] input) throws InvocationTargetException {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(TRANSFORMATION, BouncyCastleProvider.PROVIDER_NAME);
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(passphrase));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION, BouncyCastleProvider.PROVIDER_NAME);
            // The salt and iteration count must be the same for encrypt and decrypt.
            cipher.init(mode, key, new PBEParameterSpec(salt, ITERATION_COUNT));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new InvocationTargetException(e);
        }
    }
}
