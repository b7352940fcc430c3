package com.velrerix.tcruntime.instance.internal.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.decode.DecodeCommandFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EncodeCommandFactoryTest {

    private static String run(CommandFactory factory, String... arguments) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true, "UTF-8"));
        try {
            factory.create().execute(arguments);
        } finally {
            System.setOut(original);
        }
        return output.toString("UTF-8").trim();
    }

    @Test
    public void encodedValueDecodesWithItsPassphraseOnly() throws Exception {
        String encoded = run(new EncodeCommandFactory(), "s3cret value", "passphrase");
        assertTrue(encoded, encoded.startsWith("tcEnc://"));
        assertNotEquals("tcEnc://s3cret value", encoded);

        assertEquals("s3cret value", run(new DecodeCommandFactory(), encoded, "passphrase"));
        try {
            run(new DecodeCommandFactory(), encoded, "wrong");
            fail("decoded with the wrong passphrase");
        } catch (CommandExecutionFailedException e) {
            assertEquals("Unable to decrypt using \"wrong\". Please verify the encoded value is correct.", e.getMessage());
        }
    }
}
