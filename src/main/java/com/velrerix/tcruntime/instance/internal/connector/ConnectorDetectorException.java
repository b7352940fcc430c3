package com.velrerix.tcruntime.instance.internal.connector;

/**
 * Signals that an instance's connectors could not be determined.
 */
public class ConnectorDetectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorDetectorException(String message) {
        super(message);
    }

    /**
     * Wraps the parser or I/O failure so the caller sees why server.xml could not be read.
     */
    public ConnectorDetectorException(Throwable cause) {
        super(cause);
    }
}
