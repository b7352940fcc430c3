package com.velrerix.tcruntime.instance.internal;

import java.io.File;

/**
 * <p>
 * This interface is a modification of the command pattern. Intermediary steps are introduced to reduce the number of
 * permutations present in most implementations. These steps include context creation, context validation and command
 * execution.
 * <p>
 * Context creation involves interpreting the user's command line input, including options, and coercing string
 * arguments to target types, etc. The context itself is simply a POJO that contains the result of the step.
 */
public interface Command {

    /**
     * Runs the command for the raw command-line arguments. A UsageException signals bad input
     * syntax, a ValidationException input that parsed but is invalid, and a
     * CommandExecutionFailedException a failure while running.
     */
    File execute(String[] arguments) throws UsageException, ValidationException, CommandExecutionFailedException;

    /**
     * Retrieves a description of the usage of a command. This should provide an overview of the command and the options
     * that will be available.
     * <p>
     * The {@link TcHelpFormatter} should be used to format the description of the command.
     * <p>
     * The description should appear as follows:<br/>
     * <code>
     * usage: foo [options] RequiredOption (DefaultedOption) OptionalOption  <option_arg> RepeatedOption <ropt_arg>  ...
     * <blank line>
     * --flag    ;&nbsp;; Short description of what this flag does (default: false)
     * OptionalOption    ;&nbsp;; Short description of OptionalOption
     * RepeatedOption    ;&nbsp;; Short description of RepatedOption
     * RequiredOption    ;&nbsp;; Short description of RequiredOption
     * DefaultedOption ;&nbsp;; Short description of DefaultedOption
     * </code>
     *
     * @return The {@link String} description of the usage of the command.
     */
    String getUsage();
}
