package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Enumeration of the supported OS families.
 */
public enum OsFamily {

    UNIX("unix"), WINDOWS("windows");

    private String label;

    OsFamily(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * This is computed once per JVM. Any separator other than backslash is treated as UNIX.
     */
    private static final OsFamily OS_FAMILY = File.separatorChar == '\\' ? WINDOWS : UNIX;

    /**
     * Returns the {@code OsFamily} value of this OS.
     *
     * @return the {@code OsFamily} value of this OS
     */
    public static OsFamily current() {
        return OS_FAMILY;
    }

    /**
     * Parses the given string into an instance of this class.
     *
     * @param s the string to parse
     * @return the {@code OsFamily} value denoted by the string
     */
    public static OsFamily parse(String s) {
        // Matching is exact and case-sensitive against the lowercase labels, and a null argument
        // fails with the exception below.
        for (OsFamily candidate : values()) {
            if (candidate.label.equals(s)) {
                return candidate;
            }
        }

        throw new IllegalArgumentException(String.format("'%s' is not a valid OsFamily value", s));
    }

}
