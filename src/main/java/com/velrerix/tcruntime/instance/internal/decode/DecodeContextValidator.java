/*
 * Checks only the passphrase length, through the shared check in AbstractEncodingContextValidator;
 * the encoded value is not checked here.
 */
package com.velrerix.tcruntime.instance.internal.decode;

import com.velrerix.tcruntime.instance.internal.AbstractEncodingContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;

public class DecodeContextValidator extends AbstractEncodingContextValidator implements ContextValidator<DecodeContext>  {

    @Override
    public void validate(DecodeContext context) throws ValidationException {
        validatePassphraseLength(context.getPassphrase());
    }

}
