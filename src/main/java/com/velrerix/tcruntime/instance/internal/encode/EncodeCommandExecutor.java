package com.velrerix.tcruntime.instance.internal.encode;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcserver.security.Decoder;
import com.velrerix.tcserver.security.PropertyDecoder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * {@link EncodeCommandExecutor} encrypts the given string with the given
 * passphrase and prints the result to the screen.
 * 
 */
final class EncodeCommandExecutor implements CommandExecutor<EncodeContext> {

    private static final String PASSPHRASE_PROPERTY = "com.velrerix.tcserver.security.PropertyDecoder.passphrase";

    private static final String PREFIX_PROPERTY = "com.velrerix.tcserver.security.PropertyDecoder.decoder_prefix";

    private final IndentingPrintStream out;

    EncodeCommandExecutor(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public File execute(EncodeContext context) throws CommandExecutionFailedException {

        try {
            String stringToEncode = context.getStringToEncode();
            String passphrase = context.getPassphrase();

            // Configure the decoder through system properties before
            // obtaining it.
            System.setProperty(PASSPHRASE_PROPERTY, passphrase);
            System.setProperty(PREFIX_PROPERTY, "tcEnc://");

            // Any failure here, including the one raised just below, is rethrown by the outer
            // catch with only its message kept.
            Decoder decoder = PropertyDecoder.getDecoder(passphrase, stringToEncode);
            try {
                out.println(decoder.encrypt(stringToEncode));
            } catch (InvocationTargetException e) {
                throw new CommandExecutionFailedException(String.format(
                    "Unable to encrypt using \"%s\". Please verify the passphrase meets requirements.", passphrase));
            }

        } catch (Exception e) {
            // The original exception and its stack trace are dropped; only the message reaches the
            // caller.
            throw new CommandExecutionFailedException(e.getMessage());
        }

        // since we are not creating a instance there is no file responsible to
        // return.
        return null;
    }

}
