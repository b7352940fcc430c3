/*
 * Holds a Java installation's home directory, architecture and VM name in final fields set once by
 * the constructor and read back through getters; nothing is checked, so a null argument is simply
 * returned later by its getter.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.File;

/**
 * The home, architecture and name of a Java installation.
 */
public final class VmProperties {

    private final File home;

    private final VmArchitecture arch;

    private final VmName name;

    public VmProperties(File home, VmArchitecture arch, VmName name) {
        this.home = home;
        this.arch = arch;
        this.name = name;
    }

    public File getHome() {
        return home;
    }

    public VmArchitecture getArch() {
        return arch;
    }

    public VmName getName() {
        return name;
    }
}
