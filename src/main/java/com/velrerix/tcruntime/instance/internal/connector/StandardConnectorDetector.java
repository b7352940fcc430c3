package com.velrerix.tcruntime.instance.internal.connector;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Looks for a Connector element in the instance's conf/server.xml. An instance without that file
 * has no connector.
 */
public final class StandardConnectorDetector implements ConnectorDetector {

    @Override
    public boolean hasConnector(File instanceDir) throws ConnectorDetectorException {
        File serverXml = new File(instanceDir, CatalinaPropertiesAwareConnectorFactory.SERVER_XML);
        // A missing file means no connector rather than an error; only an existing file that
        // cannot be read or parsed throws.
        if (!serverXml.isFile()) {
            return false;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml)
                    .getElementsByTagName(CatalinaPropertiesAwareConnectorFactory.CONNECTOR).getLength() > 0;
        } catch (Exception e) {
            throw new ConnectorDetectorException(e);
        }
    }
}
