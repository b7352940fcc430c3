package com.velrerix.tcruntime.instance.internal.applytemplate;

/**
 * Signals a setenv value with an unbalanced quote.
 */
public final class MismatchedQuotesException extends RuntimeException {

    /**
     * Declared explicitly so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    public MismatchedQuotesException(String message) {
        super(message);
    }
}
