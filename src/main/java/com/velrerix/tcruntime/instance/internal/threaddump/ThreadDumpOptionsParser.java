/*
 * Declares the thread-dump options on top of the common instance options from the base parser.
 * --java-home takes a directory, and --count and --interval take integers with defaults of 1 and
 * 15. Each flag needs an argument when given, and a non-integer value makes parsing fail in the
 * option library.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

import java.io.File;

import joptsimple.OptionSpec;

final class ThreadDumpOptionsParser extends AbstractInstanceOptionsParser {

    /**
     * The value is kept as a File exactly as typed; the validator checks that it exists.
     */
    final OptionSpec<File> javaHomeOption = accepts("java-home", "Override current JAVA_HOME")
                                                .withRequiredArg()
                                                .ofType(File.class)
                                                .describedAs("directory");
    
    final OptionSpec<Integer> countOption = this.accepts("count", "Specifies the number of thread dumps to take.")
                                                .withRequiredArg()
                                                .ofType(Integer.class)
                                                .defaultsTo(1);
    
    final OptionSpec<Integer> intervalOption = this.accepts("interval", "Specifies the interval in seconds to wait between thread dumps.")
                                                   .withRequiredArg()
                                                   .ofType(Integer.class)
                                                   .defaultsTo(15);
    
}
