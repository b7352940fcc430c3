package com.velrerix.tcruntime.instance.internal.instances;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

/**
 * Execute a management action on an instance.
 * 
 */
/*
 * This allows clients to act on the instance without implementation particulars.
 * I.e. a client doesn't need to know if the instance is running as a Windows service.
 */
public interface ControlCommand {

    /**
     * Writes a human-readable status for the instance to out.
     */
    public void status(IndentingPrintStream out) throws InstanceException;

    /**
     * Output information about the instance.
     */
    public void info(IndentingPrintStream out, boolean showVmArgs) throws InstanceException;

    /**
     * Starts the instance; timeOut bounds how long the caller waits for startup.
     */
    public void start(IndentingPrintStream out, int timeOut) throws InstanceException;

    /**
     * Stops the instance; timeOut is boxed, so callers may pass null.
     */
    public void stop(IndentingPrintStream out, Integer timeOut) throws InstanceException;

    /**
     * Install, reinstall and uninstall manage the instance as a service, running as user where
     * given.
     */
    public void install(IndentingPrintStream out, String user) throws InstanceException;

    public void reinstall(IndentingPrintStream out, String user) throws InstanceException;

    public void uninstall(IndentingPrintStream out) throws InstanceException;

    /**
     * Restart takes separate timeouts for the start and stop phases.
     */
    public void restart(IndentingPrintStream out, int startTimeOut, int stopTimeOut) throws InstanceException;

    public void run(IndentingPrintStream out) throws InstanceException;
}
