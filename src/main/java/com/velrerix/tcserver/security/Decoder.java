package com.velrerix.tcserver.security;

import java.lang.reflect.InvocationTargetException;

/**
 * Encrypts and decrypts configuration values. A failure of the underlying cipher, such as a wrong
 * passphrase or a damaged value, is reported as an {@link InvocationTargetException} that carries
 * the cause.
 */
public interface Decoder {

    /**
     * @param plain the value to encrypt
     * @return the encrypted value, with the decoder's prefix
     */
    String encrypt(String plain) throws InvocationTargetException;

    /**
     * @param encoded an encrypted value, with or without the decoder's prefix
     * @return the plain value
     */
    String decrypt(String encoded) throws InvocationTargetException;
}
