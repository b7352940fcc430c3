/*
 * Formats joptsimple help text at the given overall and column-separator widths, overriding the
 * type indicator hook to return null so option argument types such as File are omitted.
 */
package com.velrerix.tcruntime.instance.internal;

import joptsimple.BuiltinHelpFormatter;
import joptsimple.OptionDescriptor;

public class TcHelpFormatter extends BuiltinHelpFormatter {

    public TcHelpFormatter(int desiredOverallWidth, int desiredColumnSeparatorWidth) {
        super(desiredOverallWidth, desiredColumnSeparatorWidth);
    }

    @Override
    protected String extractTypeIndicator(OptionDescriptor descriptor) {
        return null;
    }

}
