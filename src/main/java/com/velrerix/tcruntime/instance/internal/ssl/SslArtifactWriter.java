/*
 * Persists a key and certificate and reports, as configured path strings, which files it wrote.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import java.util.Set;

interface SslArtifactWriter {

    void writeArtifacts(SslArtifactHolder sslArtifactHolder) throws SslArtifactCreationFailedException;

    Set<String> getModifiedFilePaths();

}
