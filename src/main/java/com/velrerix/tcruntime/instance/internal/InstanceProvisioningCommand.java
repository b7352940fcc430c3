package com.velrerix.tcruntime.instance.internal;

/**
 * Categorization interface. Implementors of this interface refer to commands that have the ability
 * to provisionging new instances, including the associated directory structure.
 * <p>
 * Commands of this type should provide functionality for creating instances,
 * which includes the appropriate base directory layout.
 */
public interface InstanceProvisioningCommand {

}
