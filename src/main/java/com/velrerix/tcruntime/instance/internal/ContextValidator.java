package com.velrerix.tcruntime.instance.internal;

/**
 * Validation interface used to validate contexts of the specified type.
 */
public interface ContextValidator<T> {

    /** Validates the context. Throws a ValidationException if the context is not valid. */
    void validate(T context) throws ValidationException;
}
