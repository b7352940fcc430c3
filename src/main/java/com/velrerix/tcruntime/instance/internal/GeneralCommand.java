package com.velrerix.tcruntime.instance.internal;

/**
 * Categorization interface. Implementors of this interface refer to more general commands such as: help
 * <p>
 * Commands of this type should provide general information that is beneficial to all commands.
 */
public interface GeneralCommand {

}
