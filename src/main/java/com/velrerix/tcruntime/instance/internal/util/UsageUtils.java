package com.velrerix.tcruntime.instance.internal.util;

/**
 * Utility methods to assist in generating command usage messages.
 */
public class UsageUtils {

    /**
     * Six extra columns of padding, presumably for usage layout. No code here reads it.
     */
    private static final int EXTRA_WIDTH_PADDING = 6;

    private UsageUtils() {
    }
}
