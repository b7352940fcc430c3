/*
 * Walks a fragment document alongside a target document, starting from both root elements, which
 * must match by tag name and by the fragment root's attributes. Each fragment child is handled
 * against the currently selected target element. An add: child appends a renamed copy, and a
 * remove: child deletes every matching target child. Any other child selects the first matching
 * target child and recurses into it. Matching compares tag names exactly and requires each
 * fragment attribute to be present with an equal value, while extra candidate attributes are
 * ignored. Misses are reported with XPath-like paths built during descent, and requireFoundXPath
 * decides whether they fail or are skipped.
 */
package com.velrerix.tcruntime.instance.internal.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * {@link XmlTransformer} for fragments with {@code add:} and {@code remove:} directives.
 */
public final class StandardXmlTransformer implements XmlTransformer {

    private static final String ADD_PREFIX = "add:";

    private static final String REMOVE_PREFIX = "remove:";

    /**
     * When true, a fragment element or remove directive that matches nothing in the target fails
     * the transformation; when false it is skipped.
     */
    private boolean requireFoundXPath = true;

    public void setRequireFoundXPath(boolean requireFoundXPath) {
        this.requireFoundXPath = requireFoundXPath;
    }

    @Override
    public void applyFragment(Document fragment, Document target) throws XmlTransformationFailedException {
        Element fragmentRoot = fragment.getDocumentElement();
        Element targetRoot = target.getDocumentElement();
        // For a fragment root <Server port="8005"> the path starts as "/Server[@port='8005']" and
        // gains one step per level descended.
        String path = "/" + getXPathStep(fragmentRoot, fragmentRoot.getTagName());
        if (!matches(fragmentRoot, targetRoot, fragmentRoot.getTagName())) {
            // When requireFoundXPath is false, a mismatched root skips the whole fragment and the
            // target stays unchanged.
            notFound(path);
        } else {
            apply(fragmentRoot, targetRoot, path);
        }
    }

    private void apply(Element fragmentElement, Element targetElement, String path) throws XmlTransformationFailedException {
        // Only element children count; text or comments placed directly inside a plain or remove:
        // element are ignored.
        for (Element child : getChildElements(fragmentElement)) {
            String name = child.getTagName();
            if (name.startsWith(ADD_PREFIX)) {
                // The copy is created in the target document and appended after existing children,
                // even if an equal element is already there, so applying the same fragment twice
                // adds it twice.
                targetElement.appendChild(copy(child, name.substring(ADD_PREFIX.length()), targetElement.getOwnerDocument()));
            } else if (name.startsWith(REMOVE_PREFIX)) {
                String removedName = name.substring(REMOVE_PREFIX.length());
                // Every match is removed: <remove:Valve/> with no attributes removes all Valve
                // children of the selected element.
                List<Element> removed = findMatching(child, targetElement, removedName);
                // When nothing matches and requireFoundXPath is false, the loop below removes
                // nothing.
                if (removed.isEmpty()) {
                    notFound(path + "/" + getXPathStep(child, removedName));
                }
                for (Element element : removed) {
                    targetElement.removeChild(element);
                }
            } else {
                List<Element> selected = findMatching(child, targetElement, name);
                if (selected.isEmpty()) {
                    notFound(path + "/" + getXPathStep(child, name));
                } else {
                    // Only the first match in document order is descended into; later siblings
                    // that match as well are left untouched.
                    apply(child, selected.get(0), path + "/" + getXPathStep(child, name));
                }
            }
        }
    }

    private void notFound(String path) throws XmlTransformationFailedException {
        if (requireFoundXPath) {
            throw new XmlTransformationFailedException(String.format("No element matching '%s' found", path));
        }
    }

    private static List<Element> findMatching(Element fragmentElement, Element targetParent, String name) {
        List<Element> matching = new ArrayList<Element>();
        for (Element candidate : getChildElements(targetParent)) {
            if (matches(fragmentElement, candidate, name)) {
                matching.add(candidate);
            }
        }
        return matching;
    }

    private static boolean matches(Element fragmentElement, Element candidate, String name) {
        if (!candidate.getTagName().equals(name)) {
            return false;
        }
        NamedNodeMap attributes = fragmentElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            // hasAttribute is needed because DOM getAttribute returns an empty string for an
            // absent attribute, so without it a fragment attribute with an empty value would match
            // a candidate lacking that attribute.
            if (!candidate.hasAttribute(attribute.getName())
                    || !candidate.getAttribute(attribute.getName()).equals(attribute.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the top element is renamed; attributes are copied by name and child nodes, including
     * text and comments, are deep-imported as they are, so an add: prefix on a nested child stays
     * part of its name.
     */
    private static Element copy(Element source, String name, Document document) {
        Element copy = document.createElement(name);
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            copy.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
            copy.appendChild(document.importNode(child, true));
        }
        return copy;
    }

    private static List<Element> getChildElements(Element parent) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) child);
            }
        }
        return children;
    }

    /**
     * Returns the element as an XPath step, for example "Listener[@className='x']".
     */
    private static String getXPathStep(Element element, String name) {
        StringBuilder step = new StringBuilder(name);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            // The step only feeds error messages; values go in unescaped, e.g. className x gives
            // "[@className='x']".
            step.append(String.format("[@%s='%s']", attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
        }
        return step.toString();
    }
}
