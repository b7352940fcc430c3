/*
 * Builds one attribute map per Connector element in conf/server.xml, in document order.
 * catalina.properties is loaded first, then server.xml is parsed with the default DOM builder, and
 * every attribute value goes through resolve, which swaps each ${name} for the matching property.
 * If loading or parsing throws, the list built so far is returned, which is empty when the failure
 * comes before the loop.
 */
package com.velrerix.tcruntime.instance.internal.connector;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads the Connector elements of conf/server.xml, with each ${name} in their attributes replaced
 * by its value in conf/catalina.properties, as Tomcat does at startup.
 */
public final class CatalinaPropertiesAwareConnectorFactory implements ConnectorFactory {

    /**
     * Shared with StandardConnectorDetector, which looks for the same element in the same file.
     */
    static final String SERVER_XML = "conf/server.xml";

    static final String CONNECTOR = "Connector";

    /**
     * Group 1 is the text between ${ and the first }, so "${bio.port}" yields "bio.port"; an empty
     * "${}" does not match and stays as written.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

    @Override
    public List<Map<String, String>> getConnectors(File instanceDir) {
        List<Map<String, String>> connectors = new ArrayList<Map<String, String>>();
        try {
            Properties catalinaProperties = PropertiesUtils.loadProperties(new File(instanceDir, "conf/catalina.properties"));
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(instanceDir, SERVER_XML)).getElementsByTagName(CONNECTOR);
            for (int i = 0; i < elements.getLength(); i++) {
                // A TreeMap keeps attributes sorted by name, whatever their order in the XML.
                Map<String, String> attributes = new TreeMap<String, String>();
                NamedNodeMap nodes = elements.item(i).getAttributes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    attributes.put(nodes.item(j).getNodeName(), resolve(nodes.item(j).getNodeValue(), catalinaProperties));
                }
                connectors.add(attributes);
            }
        } catch (Exception e) {
            // The connectors are only reported, so an unreadable server.xml reports none.
        }
        return connectors;
    }

    private static String resolve(String value, Properties properties) {
        StringBuffer result = new StringBuffer();
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(value);
        while (matcher.find()) {
            // An unknown name falls back to the whole match, leaving the placeholder unchanged;
            // quoteReplacement keeps a $ or backslash in a property value from being read as a
            // group reference. With bio.port=8080, "${bio.port}" becomes "8080".
            matcher.appendReplacement(result, Matcher.quoteReplacement(properties.getProperty(matcher.group(1), matcher.group())));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
