package com.velrerix.tcruntime.instance.internal.connector;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Reads an instance's connectors.
 */
public interface ConnectorFactory {

    /**
     * @param instanceDir the instance directory
     * @return the attributes of each connector, by name; empty if none can be read
     */
    List<Map<String, String>> getConnectors(File instanceDir);
}
