package com.velrerix.tcruntime.instance.internal.connector;

import java.io.File;

/**
 * Tells whether an instance already has a connector.
 */
public interface ConnectorDetector {

    /**
     * @param instanceDir the instance directory
     * @return true if the instance's conf/server.xml holds a Connector element
     * @throws ConnectorDetectorException if conf/server.xml cannot be read
     */
    boolean hasConnector(File instanceDir) throws ConnectorDetectorException;
}
