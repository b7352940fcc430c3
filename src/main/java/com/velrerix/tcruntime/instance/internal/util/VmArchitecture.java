package com.velrerix.tcruntime.instance.internal.util;

public enum VmArchitecture {
    X86("x86"), X64("x64"), UNKNOWN("unknown");

    private String label;
    private static VmArchitecture VM_ARCHITECTURE;

    /** Detect operating system architecture. */
    static {
        // The architecture is detected once, at class load. Any "os.arch" containing "64" counts
        // as x64, including values that also contain "86".
        String osArch = System.getProperty("os.arch");
        if (osArch.contains("64")) {
            VM_ARCHITECTURE = X64;
        } else if (osArch.contains("86")) {
            VM_ARCHITECTURE = X86;
        } else {
            VM_ARCHITECTURE = UNKNOWN;
        }
    }
    
    /** Constructor.
     * @param label Label for this architecture.
     */
    VmArchitecture(String label) {
        this.label = label;
    }
    
    /** {@inheritDoc} */
    public String toString() {
        return label;
    }

    /**
     * Get current operating system architecture.
     * @return Architecture.
     */
    public static VmArchitecture current() {
        return VM_ARCHITECTURE;
    }

    /**
     * Parse architecture label and return architecture.
     * @param s Label to parse for architecture.
     * @return The enumerated architecture.
     * @throws IllegalArgumentException If the label is not recognized.
     */
    public static VmArchitecture parse(String s) {
        for (VmArchitecture candidate : values()) {
            if (candidate.label.equals(s)) {
                return candidate;
            }
        }
        
        throw new IllegalArgumentException(String.format("'%s' is not a valid VmArchitecture value", s));
    }
}
