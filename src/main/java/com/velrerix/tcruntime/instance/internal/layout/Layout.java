package com.velrerix.tcruntime.instance.internal.layout;

/**
 * How an instance relates to its runtime: SEPARATE instances use the runtime as CATALINA_HOME,
 * COMBINED instances hold a copy of the runtime.
 */
public enum Layout {
    SEPARATE, COMBINED;

    /**
     * Parses an already validated option value, "separate" or "combined".
     */
    public static Layout parse(String layout) {
        // For example "separate" becomes SEPARATE; any other value makes valueOf throw
        // IllegalArgumentException.
        return valueOf(layout.toUpperCase());
    }

    /**
     * Returns the option value, for example "separate".
     */
    @Override
    public String toString() {
        // The inverse of parse, so the name written to the layout identifier parses back to the
        // same layout.
        return name().toLowerCase();
    }
}
