/*
 * Applies one XML fragment to an existing file under an instance's output directory. canApply
 * accepts any target path ending in ".xml". applyFragment first passes the fragment text and
 * template name through the placeholder-origin applier. It then parses the fragment and the target
 * with one builder that is not namespace-aware, and lets the XmlTransformer change the target in
 * memory. Finally it overwrites the target with a pretty-printed copy. A failure at any step,
 * whether reading, parsing, transforming or writing, surfaces as
 * FragmentApplicationFailedException with the original exception as its cause.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.xml.XmlPrettyPrinter;
import com.velrerix.tcruntime.instance.internal.xml.XmlTransformer;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Applies a fragment whose target is an XML file through an {@link XmlTransformer}. The target
 * must exist; it is rewritten in pretty-printed form.
 */
public final class XmlFragmentApplicator implements FragmentApplicator {

    private static final String XML_FILE_SUFFIX = ".xml";

    private static final int INDENT_SIZE = 4;

    private final IndentingPrintStream out;

    private final XmlTransformer xmlTransformer;

    public XmlFragmentApplicator(IndentingPrintStream out, XmlTransformer xmlTransformer) {
        this.out = out;
        this.xmlTransformer = xmlTransformer;
    }

    @Override
    public boolean canApply(Fragment fragment) {
        // The test is case-sensitive and looks only at the suffix, so "conf/server.xml" qualifies
        // while "conf/server.XML" does not.
        return fragment.getTargetPath().endsWith(XML_FILE_SUFFIX);
    }

    @Override
    public void applyFragment(Fragment fragment, String templateName, File outputDirectory,
            PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier) throws FragmentApplicationFailedException {
        if (new TcServerConfigurationProperties().isDebug()) {
            out.println(String.format("Applying fragment '%s' to '%s'", fragment.getFragment().getName(), fragment.getTargetPath()));
        }
        try {
            // The target path is resolved against outputDirectory and parsed below, not created,
            // so the file must already exist there.
            File targetFile = new File(outputDirectory, fragment.getTargetPath());
            // Namespace awareness stays off, so "add:" and "remove:" are plain element names.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            // Placeholders are rewritten before parsing, so the transformer only ever sees the
            // adjusted text.
            String fragmentText = propertyPlaceholderOriginApplier.applyOriginToPlaceholders(
                    FileUtils.readFile(fragment.getFragment()), templateName);
            Document fragmentDocument = documentBuilder.parse(new InputSource(new StringReader(fragmentText)));
            Document target = documentBuilder.parse(targetFile);

            xmlTransformer.applyFragment(fragmentDocument, target);
            // The target is written only after the transform returns, so a fragment that does not
            // fit leaves the file unchanged; output uses 4-space indentation.
            FileUtils.writeFile(new XmlPrettyPrinter(INDENT_SIZE).prettyPrint(target), targetFile, false);
        } catch (Exception e) {
            throw new FragmentApplicationFailedException(e);
        }
    }
}
