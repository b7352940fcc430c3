package com.velrerix.tcruntime.instance.internal.ssl;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;

import java.util.Properties;

/**
 * Builds a creator from the given properties. Configuration problems are reported as
 * SslArtifactCreationFailedException.
 */
public interface SslArtifactCreatorFactory {

    /**
     * Creates an {@link SslArtifactCreator} for the given {@code properties} and {@code propertiesSource}
     *
     * @throws SslArtifactCreationFailedException
     */
    SslArtifactCreator create(Properties properties, PropertiesSource propertiesSource)
            throws SslArtifactCreationFailedException;

}
