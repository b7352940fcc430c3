package com.velrerix.tcruntime.instance.internal;

import java.io.File;

/**
 * Single-method execution interface. Implementing classes represent the current step in a larger operation, that
 * can further delegate to re-usable implementations of the execution interface.
 *
 * @see Command Command for a description of a multi-step, single-use operation.
 */
public interface CommandExecutor<T> {

    /**
     * Performs this step for an already validated context and returns a File, which may be null
     * when there is nothing to report.
     */
    File execute(T context) throws CommandExecutionFailedException;
}
