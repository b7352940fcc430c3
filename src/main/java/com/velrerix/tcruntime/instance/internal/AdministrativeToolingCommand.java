package com.velrerix.tcruntime.instance.internal;

/**
 * Categorization interface. Implementors of this interface refer to commands that integrate with external tools like:
 * Windows Services, Unix startup scripts, etc.
 * <p>
 * Commands of this type should provide functionality to install and uninstall startup entries for a tc Server instance.
 * The commands should be platform aware and effect the necessary changes for the operating system in question.
 */
public interface AdministrativeToolingCommand {
}
