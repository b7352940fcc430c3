/*
 * Contract for fragment appliers: canApply says whether an implementation handles a fragment, and
 * applyFragment writes it to the output.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;

import java.io.File;

public interface FragmentApplicator {

    boolean canApply(Fragment fragment);

    void applyFragment(Fragment fragment, String prefix, File output,
            PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier)
            throws FragmentApplicationFailedException;

}
