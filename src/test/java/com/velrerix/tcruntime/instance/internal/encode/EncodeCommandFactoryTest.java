package com.velrerix.tcruntime.instance.internal.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.decode.DecodeCommandFactory;

import org.junit.Test;

public class EncodeCommandFactoryTest {

    private static String run(CommandFactory factory, String... arguments) throws Exception {
        return TestInstallation.run(factory, arguments).trim();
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
