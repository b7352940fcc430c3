/*
 * Checked exception for a version that cannot be parsed or obtained.
 */
package com.velrerix.tcruntime.instance.internal.versions;

public class VersionException extends Exception {
    public VersionException(String s) {
        super(s);
    }
}
