package com.velrerix.tcruntime.instance.internal.templates;

/**
 * Signals that a template could not be applied; the message or the cause carries the detail.
 */
public final class TemplateApplicationFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateApplicationFailedException(String message) {
        super(message);
    }

    /**
     * Throwable(Throwable) makes the message the cause's toString when the cause is not null.
     */
    public TemplateApplicationFailedException(Throwable cause) {
        super(cause);
    }
}
