package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;

/**
 * Determines the {@link VmProperties} of a Java installation.
 */
public interface VmPropertiesFactory {

    /**
     * @param javaHome the Java installation, or null for the running VM
     */
    VmProperties create(File javaHome);
}
