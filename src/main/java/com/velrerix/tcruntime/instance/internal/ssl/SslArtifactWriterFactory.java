/*
 * Builds an SslArtifactWriter that writes into the given output directory, configured from the
 * given properties and their source.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;

import java.io.File;
import java.util.Properties;

public interface SslArtifactWriterFactory {

    SslArtifactWriter create(File outputDirectory, Properties properties, PropertiesSource propertiesSource)
            throws SslArtifactCreationFailedException;

}
