package com.velrerix.tcserver.serviceability.logging;

import java.util.List;

/**
 * MBean interface of the TcServerLogManager.
 */
public interface TcServerLogManagerMBean
{
    /**
     * Returns all classloaders which have registered loggers.
     * 
     * @return a list of all classloaders which registered loggers.
     */
    public List<String> getClassLoaders();
    
    /**
     * Returns logger names registered for a particular classloader.
     * 
     * @param classloader Name of the classloader returned by {@link #getClassLoaders()}.
     * @return the logger names
     */
    public List<String> getLoggerNames(String classloader);

    /**
     * Returns handler names registered for a particular classloader.
     * 
     * @param classloader Name of the classloader returned by {@link #getClassLoaders()}.
     * @return the handler names
     */
    public List<String> getHandlerNames(String classloader);

    /**
     * Creates a new log file handler.
     * 
     * @param classloader Name of the classloader returned by {@link #getClassLoaders()}.
     * @param name Name of the handler.
     * @param directory Name of the directory. Semantc is the same like for the logging api.
     * @param prefix Prefix of the file
     * @param suffix Suffix of the file, semantic is the same as for the logging api.
     */
    public void createHandler(String classloader, String name, String directory, String prefix, String suffix);

    /**
     * Sets an existing log handler for a particular logger.
     * 
     * @param classloader Name of the classloader returned by {@link #getClassLoaders()}, can be null.
     * @param handlername Name of the handler registered with {@link #createHandler(String, String, String, String, String)}.
     * @param loggername Name of the logger to which the handler is added.
     */
    public void setHandler(String classloader, String handlername, String loggername);
    
    /**
     * Removes a log handler from the logger.
     * 
     * @param classloader Name of the classloader returned by {@link #getClassLoaders()}, can be null.
     * @param handlername Name of the handler registered with {@link #createHandler(String, String, String, String, String)}.
     * @param loggername Name of the logger for which the handler has to be removed.
     */
    public void removeHandler(String classloader, String handlername, String loggername);

}
