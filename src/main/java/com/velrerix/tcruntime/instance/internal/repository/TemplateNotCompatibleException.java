/*
 * Checked exception with only a message, thrown when a requested template is missing or
 * incompatible.
 */
package com.velrerix.tcruntime.instance.internal.repository;

public class TemplateNotCompatibleException extends Exception {

	private static final long serialVersionUID = 1L;

	public TemplateNotCompatibleException(String message) {
		super(message);
	}
}
