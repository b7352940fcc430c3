/*
 * Adds include and exclude options to the common instance options inherited from
 * AbstractInstanceOptionsParser, each taking a required string argument labelled "files".
 */
package com.velrerix.tcruntime.instance.internal.supportbundle;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import joptsimple.OptionSpec;

final class SupportBundleOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * Package-visible so that SupportBundleContextFactory can read this spec's values from a
     * parsed OptionSet; the field initializer registers the option with this parser when it is
     * constructed.
     */
    final OptionSpec<String> includeOption = accepts("include",
        "List of files to include in the support bundle. "
                + "Multiple file names should be separated by spaces. "
                + "This property must be specified after the instance name.").withRequiredArg().ofType(
        String.class).describedAs("files");

    final OptionSpec<String> excludeOption = accepts(
        "exclude",
        "List of files to exclude from the support bundle. "
                + "Multiple file names should be separated by spaces. "
                + "This property must be specified after the instance name.").withRequiredArg().ofType(
        String.class).describedAs("files");
}
