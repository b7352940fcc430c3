/*
 * Checked exception that carries, as its cause, whatever made a fragment fail to apply.
 */
package com.velrerix.tcruntime.instance.internal.templates;

final class FragmentApplicationFailedException extends Exception {

    private static final long serialVersionUID = 5555265912401409328L;

    FragmentApplicationFailedException(Throwable t) {
        super(t);
    }
}
