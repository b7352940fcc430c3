/*
 * Checked exception for a failed upgrade; XmlConfigurationFilesUpgradeStep raises it internally
 * and converts it to a command failure.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

public final class UpgradeFailedException extends Exception {

    private static final long serialVersionUID = -3170897586680636155L;

    public UpgradeFailedException(String message) {
        super(message);
    }

    public UpgradeFailedException(Throwable cause) {
        super(cause);
    }

}
