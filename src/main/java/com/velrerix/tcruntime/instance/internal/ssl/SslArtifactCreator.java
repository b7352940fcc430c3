/*
 * Supplies a private key and certificate together in one SslArtifactHolder.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

interface SslArtifactCreator {

    SslArtifactHolder createArtifacts() throws SslArtifactCreationFailedException;

}
