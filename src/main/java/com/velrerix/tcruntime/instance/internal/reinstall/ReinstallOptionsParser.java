/*
 * Extends the inherited instance options with --username, which takes a required string argument;
 * ReinstallContextFactory reads it through the package-visible usernameOption field.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import joptsimple.OptionSpec;

final class ReinstallOptionsParser extends AbstractInstanceOptionsParser {
    final OptionSpec<String> usernameOption = accepts("username",
            "Username to install the service to run as.") //
            .withRequiredArg() //
            .ofType(String.class) //
            .describedAs("username");
}
