package com.velrerix.tcruntime.instance.internal;

/**
 * Categorization interface. Implementors of this interface refer to commands that have the ability
 * to manage (start, stop, etc.) a tc Server instance.
 */
public interface InstanceLifecyleCommand {

}
