package com.velrerix.tcruntime.instance.internal.versions;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;

import java.io.File;

/**
 * VersionPinner pins an instance to a tc Runtime version.
 */
public interface VersionPinner {

    /**
     * Pin the given Instance to the specified tc Runtime release.
     *
     * @param instanceName
     * @param instanceRoot
     * @param version
     * @param runtimesDirectory
     * @throws CommandExecutionFailedException Pinning fails for any reason.
     */
    void pin(String instanceName, File instanceRoot, Version version, File runtimesDirectory)
            throws CommandExecutionFailedException;

    /**
     * Pin the given Instance to the specified tc Runtime release.
     *
     * @param instanceRoot
     * @param version
     * @param runtimesDirectory
     * @throws CommandExecutionFailedException Pinning fails for any reason.
     */
    void pin(File instanceRoot, Version version, File runtimesDirectory) throws CommandExecutionFailedException;
}
