package com.velrerix.tcruntime.instance.internal;

/**
 * Factory interface used to create contexts of the specified type.  These versions return the type specified.
 */
public interface ContextFactory<T> {

    /** Creates a context of type T from the arguments passed. */
    T create(String[] arguments) throws UsageException;
}
