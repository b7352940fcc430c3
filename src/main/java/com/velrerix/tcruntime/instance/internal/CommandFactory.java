package com.velrerix.tcruntime.instance.internal;

/**
 * Factory interface used to create a {@link Command} which provides the
 * ability to execute a command from the command line.
 */
public interface CommandFactory {

    /**
     * Retrieves a short description of the command
     *
     * @return returns a short description of the command
     */
    String getSummary();

    /**
     * Builds a new Command each time it is called.
     */
    Command create();

}
