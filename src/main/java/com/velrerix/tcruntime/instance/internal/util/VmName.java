package com.velrerix.tcruntime.instance.internal.util;

public enum VmName {
    HOTSPOT("hotspot"), J9("j9"), UNKNOWN("unknown");

    private String label;
    private static VmName VM_NAME;

    static {
        // The VM is detected once, at class load. The name is lowercased, so any case of "HotSpot"
        // or "J9" matches.
        String vmName = System.getProperty("java.vm.name").toLowerCase();
        if (vmName.contains("hotspot")) {
            VM_NAME = HOTSPOT;
        } else if (vmName.contains("j9")) {
            VM_NAME = J9;
        } else {
            VM_NAME = UNKNOWN;
        }
    }

    /** Constructor.
     * @param label Label for this VM name.
     */
    VmName(String label) {
        this.label = label;
    }
    
    /** {@inheritDoc} */
    public String toString() {
        return label;
    }

    /**
     * Get current Java VM name.
     * @return VM name.
     */
    public static VmName current() {
        return VM_NAME;
    }

    /**
     * Parse VM name label and return Java VM name.
     * @param s Label to parse for VM name.
     * @return The enumerated VM name.
     * @throws IllegalArgumentException If the label is not recognized.
     */
    public static VmName parse(String s) {
        for (VmName candidate : values()) {
            if (candidate.label.equals(s)) {
                return candidate;
            }
        }
        
        throw new IllegalArgumentException(String.format("'%s' is not a valid VmName value", s));
    }
}
