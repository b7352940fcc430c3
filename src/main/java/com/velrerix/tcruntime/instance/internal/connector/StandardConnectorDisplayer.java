/*
 * Prints a "Connector summary" heading and, indented beneath it, one line per connector in list
 * order. Port 8080, protocol HTTP/1.1 and secure false stand in for any attribute a map lacks, and
 * the indent is undone after the loop.
 */
package com.velrerix.tcruntime.instance.internal.connector;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.util.List;
import java.util.Map;

/**
 * Prints the port, protocol and security of each connector, Tomcat's defaults filling in what the
 * configuration leaves out.
 */
public final class StandardConnectorDisplayer implements ConnectorDisplayer {

    private final IndentingPrintStream out;

    public StandardConnectorDisplayer(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public void display(List<Map<String, String>> connectors) {
        out.println("Connector summary");
        out.indent();
        for (Map<String, String> connector : connectors) {
            out.println(String.format("Port: %s   Protocol: %s   Secure: %s", getOrDefault(connector, "port", "8080"),
                    getOrDefault(connector, "protocol", "HTTP/1.1"), getOrDefault(connector, "secure", "false")));
        }
        out.outdent();
    }

    private static String getOrDefault(Map<String, String> connector, String name, String defaultValue) {
        // A present attribute wins even when empty, so port="" prints an empty port rather than
        // 8080.
        return connector.containsKey(name) ? connector.get(name) : defaultValue;
    }
}
