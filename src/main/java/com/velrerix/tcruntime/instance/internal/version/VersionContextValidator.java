package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceContextValidator;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;

import java.io.File;

/**
 * VersionContextValidator performs pre-execution validation of the VersionContext. This is an almost trivial class.
 */
public class VersionContextValidator  extends AbstractInstanceContextValidator implements ContextValidator<VersionContext> {
	/**
	 * Template constructor.
	 * @param instancesFactory Factory for creating {@link Instances} instances.
	 * @param defaultInstanceDirectory Default instance directory (typically <code>catalina.base/..</code>).
	 */
    public VersionContextValidator(InstancesFactory instancesFactory, File defaultInstanceDirectory) {
        super(instancesFactory, defaultInstanceDirectory);
    }

	/** {@inheritDoc} */
    public void validate(VersionContext context) throws ValidationException {
        if (context.getInstanceName() != null) {
            validateInstanceName(context);
            validateInstanceDirectory(context);
        }
    }
}
