/*
 * Rejects a list request before execution when the path it would read is not a directory. It uses
 * the same message as the instance validators, so errors read alike across commands.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;

import java.io.File;

/**
 * Checks that the instances directory to list exists.
 */
final class ListContextValidator implements ContextValidator<ListContext> {

    private final File defaultInstanceDirectory;

    ListContextValidator(File defaultInstanceDirectory) {
        this.defaultInstanceDirectory = defaultInstanceDirectory;
    }

    @Override
    public void validate(ListContext context) throws ValidationException {
        // A null directory means the option was omitted, so the default supplied by the factory is
        // checked instead.
        File instanceDirectory = context.getInstanceDirectory() != null ? context.getInstanceDirectory() : defaultInstanceDirectory;
        if (!instanceDirectory.isDirectory()) {
            throw new ValidationException(String.format(AbstractInstanceContextValidator.INSTANCE_DIRECTORY_MESSAGE,
                    instanceDirectory.getAbsolutePath()));
        }
    }
}
