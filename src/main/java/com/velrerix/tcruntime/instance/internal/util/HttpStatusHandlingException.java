package com.velrerix.tcruntime.instance.internal.util;

import org.apache.http.HttpException;

/**
 * Signals an HTTP response whose status is not a success, or that carries no content.
 */
public final class HttpStatusHandlingException extends HttpException {

    private static final long serialVersionUID = 1L;

    public HttpStatusHandlingException(String reasonPhrase, int statusCode) {
        // For example, "Not Found" and 404 give the message "Not Found (HTTP status 404)".
        super(String.format("%s (HTTP status %d)", reasonPhrase, statusCode));
    }
}
