/*
 * Runs a decode. It stores the passphrase and a fixed prefix as JVM-wide system properties,
 * obtains a Decoder from PropertyDecoder for the passphrase and encoded value, and prints the
 * decrypted text to the stream. It produces no file, and every failure ends as a
 * CommandExecutionFailedException.
 */
package com.velrerix.tcruntime.instance.internal.decode;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcserver.security.Decoder;
import com.velrerix.tcserver.security.PropertyDecoder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

final class DecodeCommandExecutor implements CommandExecutor<DecodeContext> {
	
    private static final String PASSPHRASE_PROPERTY = "com.velrerix.tcserver.security.PropertyDecoder.passphrase";
	private static final String PREFIX_PROPERTY = "com.velrerix.tcserver.security.PropertyDecoder.decoder_prefix";

	private final IndentingPrintStream out;
    
    DecodeCommandExecutor(final IndentingPrintStream out) {
        this.out = out;
    }

    public File execute(DecodeContext context) throws CommandExecutionFailedException {
        try {
            String encodedString = context.getEncodedString();
            String passphrase = context.getPassphrase();
            
            // These properties are set before the decoder is obtained and are not cleared
            // afterwards, so they stay visible to the whole JVM.
            System.setProperty(PASSPHRASE_PROPERTY, passphrase);
            System.setProperty(PREFIX_PROPERTY, "tcEnc://");
            
            Decoder decoder = PropertyDecoder.getDecoder(passphrase, encodedString);
            
            try {
                out.println(decoder.decrypt(encodedString));
            } catch (InvocationTargetException e) {
                // This exception is itself caught by the outer catch below and rewrapped, which
                // keeps only its message.
                throw new CommandExecutionFailedException(String.format("Unable to decrypt using \"%s\". Please verify the encoded value is correct.", passphrase));
            }
            
            return null;
            
        } catch (Exception e) {
            // Any exception becomes a CommandExecutionFailedException that carries only its
            // message and not the original cause.
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }
}
