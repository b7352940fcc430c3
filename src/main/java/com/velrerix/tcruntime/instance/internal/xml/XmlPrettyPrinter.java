package com.velrerix.tcruntime.instance.internal.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Prints a document with one element per line, indented by nesting level.
 */
public final class XmlPrettyPrinter {

    private final int indentSize;

    public XmlPrettyPrinter(int indentSize) {
        this.indentSize = indentSize;
    }

    /**
     * Returns the document as indented text with an XML declaration for UTF-8. The document
     * itself is not changed.
     */
    public String prettyPrint(Document document) {
        // The whitespace removal below works on a deep clone, so the caller's document keeps its
        // text nodes.
        Document copy = (Document) document.cloneNode(true);
        removeWhitespace(copy);
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declaration is written by hand below, so it always names UTF-8 and sits on its
            // own line.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This property sets the indent width. OutputKeys.INDENT on its own sets no width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(indentSize));
            StringWriter writer = new StringWriter();
            writer.write(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>%n"));
            // Top-level nodes, such as a comment before the root element, each get their own line.
            for (Node child = copy.getFirstChild(); child != null; child = child.getNextSibling()) {
                StringWriter node = new StringWriter();
                transformer.transform(new DOMSource(child), new StreamResult(node));
                // trim drops the whitespace the transformer puts around each node. %n adds the
                // platform line separator.
                writer.write(String.format("%s%n", node.toString().trim()));
            }
            return writer.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops whitespace-only text between elements, so that only the printer's indentation remains.
     */
    private static void removeWhitespace(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            // The next sibling is read before removal, because a removed node no longer has one.
            Node next = child.getNextSibling();
            // Text that contains visible characters is kept whole, including its surrounding
            // whitespace.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                removeWhitespace(child);
            }
            child = next;
        }
    }
}
