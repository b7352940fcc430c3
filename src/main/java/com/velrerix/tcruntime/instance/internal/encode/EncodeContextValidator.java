package com.velrerix.tcruntime.instance.internal.encode;

import com.velrerix.tcruntime.instance.internal.AbstractEncodingContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;

/**
 * {@link EncodeContextValidator} is used to perform sanity checks based on
 * requirements and policies in the tc Server environment for this component.
 */
public class EncodeContextValidator extends AbstractEncodingContextValidator implements ContextValidator<EncodeContext> {

    @Override
    public void validate(EncodeContext context) throws ValidationException {
        // Only the passphrase length is checked; the string to encode is not validated.
        validatePassphraseLength(context.getPassphrase());
    }

}
