/*
 * Writes an Environment out and reports the paths of the files it changes.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import java.io.IOException;
import java.util.Set;

public interface EnvironmentWriter {
    void writeEnvironment(Environment environment) throws IOException;

    public Set<String> getModifiedFilePaths();
}
