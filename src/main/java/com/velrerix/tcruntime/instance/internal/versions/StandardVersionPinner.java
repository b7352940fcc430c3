/*
 * Pins an instance to a tc Runtime version. It announces the change on the user's stream, then
 * writes the instance's version identifier file through VersionUtils. The two pin overloads differ
 * only in whether the message names the instance.
 */
package com.velrerix.tcruntime.instance.internal.versions;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;

/**
 * {@link VersionPinner} implementation that does the real work.
 */
public final class StandardVersionPinner implements VersionPinner {
	private final IndentingPrintStream out;

	/**
	 * Template constructor.
	 * @param out Print stream to user.
	 */
	public StandardVersionPinner(IndentingPrintStream out) {
		this.out = out;
	}

	/** {@inheritDoc} */
	public void pin(String instanceName, File instanceRoot, Version version, File runtimeDirectory) throws CommandExecutionFailedException {
	    out.println(String.format("Configuring instance '%s' to use tc Runtime version %s", instanceName, version));
	    // The identifier file holds the bare version when runtimeDirectory is null, and otherwise
	    // the absolute runtime directory path ending in tomcat- followed by the version.
	    VersionUtils.createVersionIdentifier(instanceRoot, version, runtimeDirectory);
	}

    public void pin(File instanceRoot, Version version, File runtimeDirectory) throws CommandExecutionFailedException {
        out.println(String.format("Configuring instance to use tc Runtime version %s", version));
        VersionUtils.createVersionIdentifier(instanceRoot, version, runtimeDirectory);
    }
}
