/*
 * Passes one Environment to several writers in the order given, and an IOException from one writer
 * stops the ones after it. With no delegates, nothing is written and the path set is empty.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

final class DelegatingEnvironmentWriter implements EnvironmentWriter {

    private final EnvironmentWriter[] delegates;

    public DelegatingEnvironmentWriter(EnvironmentWriter... delegates) {
        this.delegates = delegates;
    }

    @Override
    public void writeEnvironment(Environment environment) throws IOException {
        for (EnvironmentWriter delegate : delegates) {
            delegate.writeEnvironment(environment);
        }
    }

    @Override
    public Set<String> getModifiedFilePaths() {
        final Set<String> allPaths = new HashSet<String>();
        for (EnvironmentWriter delegate : delegates) {
            // The paths are merged into one set, so a file reported by two delegates appears only
            // once.
            allPaths.addAll(delegate.getModifiedFilePaths());
        }
        return allPaths;
    }
}
