package com.velrerix.tcruntime.instance.internal.xml;

import org.w3c.dom.Document;

/**
 * Applies an XML fragment to a target document.
 * <p>
 * The fragment mirrors the target from its root element. A plain element selects the target's
 * child of that name whose attributes include all of the fragment element's attributes. An element
 * named {@code add:Name} adds a copy of itself, named {@code Name}, to the selected target
 * element; an element named {@code remove:Name} removes the selected element's {@code Name}
 * children whose attributes include all of its attributes.
 */
public interface XmlTransformer {

    /**
     * Changes the target in memory.
     *
     * @param fragment the fragment, parsed without namespace awareness
     * @param target the document to change
     * @throws XmlTransformationFailedException if the fragment does not fit the target
     */
    void applyFragment(Document fragment, Document target) throws XmlTransformationFailedException;
}
