/*
 * Rewrites the instance's conf/server.xml to drop the licensing lifecycle Listener element. It
 * parses the file into a DOM and builds a small fragment document whose Server root holds a
 * remove:Listener element naming that class. The XML transformer applies the fragment to the
 * parsed document. The result is then written back over the same file, indented by four spaces.
 * Both documents come from one lazily created DocumentBuilder. Every failure surfaces as a
 * CommandExecutionFailedException carrying only the message.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.xml.StandardXmlTransformer;
import com.velrerix.tcruntime.instance.internal.xml.XmlPrettyPrinter;
import com.velrerix.tcruntime.instance.internal.xml.XmlTransformationFailedException;
import com.velrerix.tcruntime.instance.internal.xml.XmlTransformer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An upgrade step for upgrading XML files.  This step removes the
 * com.velrerix.tcserver.licensing.LicensingLifecycleListener Listener element.
 */
public class XmlConfigurationFilesUpgradeStep implements UpgradeStep {

    private static final int INDENT_SIZE = 4;

    private File instanceRoot;
    private volatile DocumentBuilder documentBuilder;
	private XmlTransformer xmlTransformer;
	
    public XmlConfigurationFilesUpgradeStep(File instanceRoot) {
        this.instanceRoot = instanceRoot;
        StandardXmlTransformer standardXmlTransformer = new StandardXmlTransformer();
        // Set once here, so every perform call applies its fragment with this setting.
        standardXmlTransformer.setRequireFoundXPath(false);
		this.xmlTransformer = standardXmlTransformer;
	}

	@Override
    public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
        // Resolved against the root given at construction; the context's own directories are not
        // used here.
        File serverXmlFile = new File(instanceRoot, "conf/server.xml");
        try {
            if (!serverXmlFile.exists()) {
                // This exception is not among the caught types below, so it propagates as is; an
                // IOException from getCanonicalPath is caught and converted.
                throw new CommandExecutionFailedException("The server.xml file does not exist: " + 
                    serverXmlFile.getCanonicalPath());
            }

            Document target = parseXml(serverXmlFile);
            Document serverXmlFragment = createServerXmlFragment();

            // The fragment changes target only in memory; the file is touched only when
            // writeFormattedXml runs afterwards.
            xmlTransformer.applyFragment(serverXmlFragment, target);
            writeFormattedXml(target, serverXmlFile);
        } catch (UpgradeFailedException e) {
            // Only the message is kept, so the underlying cause is not attached to the command
            // failure.
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (IOException e) {
            // This also catches the UnsupportedEncodingException that writeFormattedXml declares,
            // since it is an IOException.
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (XmlTransformationFailedException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }

    private Document createServerXmlFragment() throws UpgradeFailedException {
        // <Server>
        //     <remove:Listener className="com.velrerix.tcserver.licensing.LicensingLifecycleListener"/>
        // </Server>
        Document doc = getDocumentBuilder().newDocument();
        Element root = doc.createElement("Server");
        doc.appendChild(root);
        // Created without a namespace URI; the remove prefix is simply part of the element name.
        Element listener = doc.createElement("remove:Listener");
        root.appendChild(listener);
        listener.setAttribute("className", "com.velrerix.tcserver.licensing.LicensingLifecycleListener");
        return doc;
    }

    private Document parseXml(File xmlFile) throws UpgradeFailedException {
        try {
            return getDocumentBuilder().parse(xmlFile);
        } catch (SAXException e) {
            throw new UpgradeFailedException(e);
        } catch (IOException e) {
            throw new UpgradeFailedException(e);
        }
    }

    private void writeFormattedXml(Document target, File outputFile) throws UpgradeFailedException, UnsupportedEncodingException {
        // Pretty-printing the whole document reformats all of server.xml, not only the part that
        // changed.
        XmlPrettyPrinter prettyPrinter = new XmlPrettyPrinter(INDENT_SIZE);
        String content = prettyPrinter.prettyPrint(target);

        try {
            FileUtils.writeFile(content, outputFile, false);
        } catch (IOException e) {
            throw new UpgradeFailedException(e);
        }
    }

    private DocumentBuilder getDocumentBuilder() throws UpgradeFailedException {
        // Reading the volatile field once into a local keeps the null check and the return on the
        // same value.
        DocumentBuilder localBuilder = documentBuilder;
        if (localBuilder == null) {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Parsing runs without namespace processing or validation.
            documentBuilderFactory.setNamespaceAware(false);
            documentBuilderFactory.setValidating(false);
            try {
                localBuilder = documentBuilderFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new UpgradeFailedException(e);
            }
        }

        // Caches the builder so later parse and newDocument calls reuse it.
        documentBuilder = localBuilder;
        return localBuilder;
    }

}
