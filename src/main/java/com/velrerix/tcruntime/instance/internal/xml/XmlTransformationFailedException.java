package com.velrerix.tcruntime.instance.internal.xml;

/**
 * Signals that an XML fragment could not be applied to its target.
 */
public final class XmlTransformationFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is carried, with no cause.
     */
    public XmlTransformationFailedException(String message) {
        super(message);
    }
}
