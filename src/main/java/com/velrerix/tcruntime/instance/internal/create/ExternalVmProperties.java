package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

/**
 * Prints the current VM architecture and VM name, one per line.
 */
public final class ExternalVmProperties {

    /**
     * Output order is fixed: architecture on the first line, VM name on the second.
     */
    public static void main(String[] args) {
        System.out.println(VmArchitecture.current().toString());
        System.out.println(VmName.current().toString());
    }
}
