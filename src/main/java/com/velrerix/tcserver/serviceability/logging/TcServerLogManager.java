package com.velrerix.tcserver.serviceability.logging;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.juli.ClassLoaderLogManager;
import org.apache.juli.FileHandler;

/**
 * TcServerLogManager is a per classloader LogManager which exposes its loggers and handlers over JMX.
 */
public class TcServerLogManager extends ClassLoaderLogManager implements TcServerLogManagerMBean, Runnable
{
    /** Only register once. */
    protected static final AtomicBoolean REGISTERED = new AtomicBoolean(false);

    /** Handlers which were created via the JMX interface. */
    protected HashMap<String, Handler> jmxHandlers = new HashMap<String, Handler>();

    /** Handler properties for the JMX handlers which were set via the JMX interfae. */
    protected HashMap<String, String> jmxHandlerProperties = new HashMap<String, String>();

    /** Constructor. */
    public TcServerLogManager()
    {
        // Run the JMX startup in a separate thread
        ExecutorService es = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // A pool with zero core threads, at most one thread and a one-second keep-alive runs the
        // registration off the constructor's thread. That thread ends about a second after run
        // returns, so the pool leaves no thread behind.
        es.submit(this);
    }
    
    /** Registers this manager as MBean after the configured delay. */
    public void run()
    {
        try {
            // The delay is in milliseconds and comes from this system property, defaulting to
            // 5000. A value of zero or less turns JMX registration off.
            long jmxDelay = Long.getLong("com.velrerix.tcserver.serviceability.logging.jmxdelay", 5000L);
            // The delay is checked first, so a disabled delay never sets the flag. compareAndSet
            // lets only the first manager instance in the JVM register under the fixed ObjectName.
            // Later instances skip registration because the same name would be rejected.
            if ( jmxDelay > 0 && REGISTERED.compareAndSet(false, true) )
            {
                // Sleep for the delay period
                Thread.sleep(jmxDelay);
                
                // Register the MBean
                MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
                ObjectName oname = new ObjectName("tcServer:type=Serviceability,name=LoggingManager");
                mbs.registerMBean(this, oname);
            }
        } catch ( Exception x ) {
            // Not good
            System.err.println("Unable to start JMX integration TcServerLogManager");
            x.printStackTrace(System.err);
        }
    }

    public Object getField(Object o, String fieldName)
    {
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses. When
            // the field is absent it throws NoSuchFieldException rather than returning null, so
            // callers see null through the catch below.
            Field f = o.getClass().getDeclaredField(fieldName);
            if ( f == null ) return null;
            // The fields read this way are private members of ClassLoaderLogManager's inner
            // classes.
            f.setAccessible(true);
            return f.get(o);
        } catch ( Exception x ) {
            // Error
            x.printStackTrace(System.err);
            return null;
        }
    }

    public synchronized List<String> getAllLoggerNames()
    {
        Iterator<Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo>> it =
            classLoaderLoggers.entrySet().iterator();
        ArrayList<String> names = new ArrayList<String>();
        while ( it.hasNext() )
        {
            // Extract all the loggers for each classloader
            Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo> entry = it.next();
            // The per-classloader logger map is not exposed, so it is read by reflection. A null
            // result means the field could not be read, and that classloader is then skipped.
            @SuppressWarnings("unchecked")
            Map<String, Logger> loggers =
                (Map<String, Logger>)getField(entry.getValue(), "loggers");

            if ( loggers != null )
            {
                Iterator<String> nameit = loggers.keySet().iterator();
                while ( nameit.hasNext() )
                {
                    // Append the classloader info to create a composite logger name
                    names.add(getLoggerCompositeName(entry.getKey(), nameit.next()));
                }
            }
        }

        return names;
    }
    
    /**
     * We override getLoggerNames to return the composite names of all registered loggers over all classloaders.
     * 
     * The same logger name may have been registered by multiple classloaders; the composite name carries the
     * classloader type and identity hash code, so such a logger appears once per classloader.
     * 
     * @return All loggers registered
     * */
    @Override
    public synchronized Enumeration<String> getLoggerNames()
    {
        // The enumeration is built over a freshly built list, so later logger registrations do not
        // affect it.
        return Collections.enumeration(getAllLoggerNames());
    }

    /**
     * We override getLogger to also find loggers by composite name, or by a name with the "jmx:" prefix, which
     * combines the loggers of that name from all classloaders into one composite logger.
     * 
     * @param name Name of the logger
     * @return The logger, or null if none was found.
     * */
    @Override
    public synchronized Logger getLogger(String name)
    {
        // First trying a normal name
        Logger logger = super.getLogger(name);
        // A plain name registered for the current classloader takes precedence over the composite
        // and "jmx:" lookups.
        if ( logger != null ) return logger;
        
        // Composite LoggerName lookup
        if ( name.indexOf('#') >= 0 ) return getLoggerWithCompositeName(name);
        
        // Loggers with that name across all classloaders, combined into one composite logger
        if ( name.startsWith("jmx:") )
        {
            // "jmx:a.b" collects every logger named "a.b" across all classloaders.
            name = name.substring("jmx:".length());
            Iterator<Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo>> it =
                classLoaderLoggers.entrySet().iterator();
            ArrayList<Logger> loggers = new ArrayList<Logger>();
            while ( it.hasNext() )
            {
                // Extract all the loggers for each classloader
                Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo> entry = it.next();
                @SuppressWarnings("unchecked")
                Map<String, Logger> loggermap =
                    (Map<String, Logger>)getField(entry.getValue(), "loggers");

                if ( loggermap != null )
                {
                    Iterator<Entry<String, Logger>> entries = loggermap.entrySet().iterator();
                    while ( entries.hasNext() )
                    {
                        Entry<String, Logger> lentry = entries.next();
                        if ( lentry.getKey().equals(name) )
                        {
                            loggers.add(lentry.getValue());
                        }
                    }
                }
            }
            
            // No match in any classloader gives null rather than an empty composite.
            if ( loggers.size() == 0 ) return null;
            return new CompositeLogger(name, loggers);
        }
        else
        {
            return null;
        }
    }
    
    protected Logger getLoggerWithCompositeName(String name)
    {
        Iterator<Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo>> it =
            classLoaderLoggers.entrySet().iterator();
        while ( it.hasNext() )
        {
            // Extract all the loggers for each classloader
            Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo> entry = it.next();
            @SuppressWarnings("unchecked")
            Map<String, Logger> loggers =
                (Map<String, Logger>)getField(entry.getValue(), "loggers");

            if ( loggers != null )
            {
                int attempt = 0;
                Iterator<Entry<String, Logger>> loggersit = loggers.entrySet().iterator();
                // Another thread may add loggers while this runs. Each
                // ConcurrentModificationException restarts the scan of this classloader's map, up
                // to three times. After the third, the scan moves on to the next classloader.
                while ( attempt < 3 && loggersit.hasNext() )
                {
                    try {
                        Entry<String, Logger> logger = loggersit.next();
                        String cname = getLoggerCompositeName(entry.getKey(), logger.getKey());
                        if ( cname != null && cname.equals(name) ) return logger.getValue();
                    } catch ( ConcurrentModificationException cx ) {
                        // Try again
                        attempt++;
                        // A fresh iterator is needed because the failed one stays invalid after a
                        // concurrent change.
                        loggersit = loggers.entrySet().iterator();
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns a LoggerName based on the registered classloader. All method using logger names should use this method
     * to obtain the classloader information consistently.
     * 
     * @param cl the classloader, null for the system classloader
     * @param name the plain logger name
     * @return the composite name
     */
    protected String getLoggerCompositeName(ClassLoader cl, String name)
    {
        // System.identityHashCode(null) is 0, so the system classloader always maps to
        // "SystemClassLoader#0". Two live loaders of the same class differ by the hash part, e.g.
        // "org.foo#SomeLoader#12345".
        int hashcode = System.identityHashCode(cl);
        String type = (cl != null)?cl.getClass().getName():"SystemClassLoader";
        return CompositeLogger.getCompositeName(name, type, hashcode);
    }

    @Override
    public synchronized List<String> getClassLoaders()
    {
        Iterator<Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo>> it =
            classLoaderLoggers.entrySet().iterator();
        ArrayList<String> names = new ArrayList<String>();
        while ( it.hasNext() )
        {
            // Extract all the loggers for each classloader
            Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo> entry = it.next();
            // With an empty logger name the composite is "#type#hash". Dropping the leading '#'
            // leaves "type#hash", the form the classloader filters below match with endsWith.
            names.add(getLoggerCompositeName(entry.getKey(), "").substring(1));
        }

        return names;
    }

    @Override
    public synchronized List<String> getLoggerNames(String classloader)
    {
        List<String> names = getAllLoggerNames();
        // A null or blank classloader returns every composite name unfiltered.
        if ( classloader == null || classloader.trim().length() <= 0 ) return names;

        // Filter the logger names
        for ( int i=names.size()-1; i>=0; i-- )
        {
            String name = names.get(i);
            if ( name.endsWith(classloader) )
            {
                // Return the pure name without the classloader
                name = name.substring(0, Math.max(name.indexOf('#'), 0));
                names.set(i, name);
            }
            else
            {
                names.remove(i);
            }
        }

        return names;
    }
    
    @SuppressWarnings("unchecked")
    public List<String> getAllHandlerNames()
    {
        Iterator<Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo>> it =
            classLoaderLoggers.entrySet().iterator();
        ArrayList<String> names = new ArrayList<String>();
        while ( it.hasNext() )
        {
            // Extract all the loggers for each classloader
            Entry<ClassLoader, ClassLoaderLogManager.ClassLoaderLogInfo> entry = it.next();
            Map<String, Handler> handlers =
                (Map<String, Handler>)getField(entry.getValue(), "handlers");
            if ( handlers != null )
            {
                Iterator<String> nameit = handlers.keySet().iterator();
                while ( nameit.hasNext() )
                {
                    names.add(getLoggerCompositeName(entry.getKey(), nameit.next()));
                }
            }
        }
        
        Iterator<String> jmxit = jmxHandlers.keySet().iterator();
        while ( jmxit.hasNext() ) names.add(jmxit.next() + "#jmx");

        return names;
    }

    public List<String> getHandlerNames(String classloader)
    {
        List<String> names = getAllHandlerNames();
        if ( classloader == null || classloader.trim().length() == 0 ) return names;

        // Filter the logger names
        for ( int i=names.size()-1; i>=0; i-- )
        {
            String name = names.get(i);
            if ( name.endsWith(classloader) )
            {
                // Return the pure name without the classloader
                name = name.substring(0, Math.max(name.indexOf('#'), 0));
                names.set(i, name);
            }
            else
            {
                names.remove(i);
            }
        }

        return names;
    }

    @Override
    public void createHandler(String classloader, String name, String directory, String prefix, String suffix)
    {
        if ( jmxHandlers.containsKey(name) )
            throw new IllegalArgumentException("Handler with the name:" + name + " already exists as part of the JMX handlers.");
        
        // With a null classloader these are the full suffixed names, so the name is compared with
        // the part before the first '#'.
        List<String> names = getHandlerNames(null);
        Iterator<String> it = names.iterator();
        while ( it.hasNext() )
        {
            String n = it.next();
            if ( name.equals(n) || n.startsWith(name + "#") )
                throw new IllegalArgumentException("Handler with the name:" + name + " already exists as part of the JVM handlers.");
        }
        
        // The new FileHandler reads its configuration through getProperty, which serves these JMX handler properties
        // while it is built; they are removed afterwards so that later handlers read their own configuration.
        jmxHandlerProperties.put(FileHandler.class.getName()+".directory", directory);
        jmxHandlerProperties.put(FileHandler.class.getName()+".prefix", prefix);
        jmxHandlerProperties.put(FileHandler.class.getName()+".suffix", suffix);
        // The superclass prefix is set for this thread only while the handler is built, so its
        // property lookups resolve with that prefix.
        this.prefix.set(prefix);
        try {
            FileHandler handler = new FileHandler();
            jmxHandlers.put(name, handler);
        } finally {
            // The prefix is cleared in finally so that a failing constructor does not leave it set
            // for later lookups on this thread.
            this.prefix.set(null);
            jmxHandlerProperties.clear();
        }
    }

    public void setHandler(String classloader, String handlername, String loggername)
    {
        if ( !jmxHandlers.containsKey(handlername) )
            throw new IllegalArgumentException("JMX Handler with name:" + handlername + " doesn't exist.");
        
        if ( classloader == null || classloader.trim().length() == 0 )
        {
            Logger logger = getLogger(loggername);
            if ( logger == null )
                throw new IllegalArgumentException("Logger with name:" + loggername + " doesn't exist.");
            logger.addHandler(jmxHandlers.get(handlername));
        } // Could later support logger loading
    }
    
    public void removeHandler(String classloader, String handlername, String loggername)
    {
        if ( !jmxHandlers.containsKey(handlername) )
            throw new IllegalArgumentException("JMX Handler with name:" + handlername + " doesn't exist.");
        
        if ( classloader == null || classloader.trim().length() == 0 )
        {
            Logger logger = getLogger(loggername);
            if ( logger == null )
                throw new IllegalArgumentException("Logger with name:" + loggername + " doesn't exist.");
            logger.removeHandler(jmxHandlers.get(handlername));
        } // Could later support logger loading
    }


    @Override
    public String getProperty(String name)
    {
        // containsKey is used rather than a null check, so a JMX property explicitly set to null
        // returns null instead of falling back to the configured value.
        if ( jmxHandlerProperties.containsKey(name) )
        {
            String prop = jmxHandlerProperties.get(name);
            if (prop != null)
            {
                // replace expands ${...} references in the value before it is returned, as for
                // file-configured properties.
                return replace(prop);
            }
            else
            {
                return prop;
            }
        }
        else
        {
            return super.getProperty(name);
        }
    }
    
    /** A Composite Logger delegates to all the registered loggers. */
    protected static class CompositeLogger extends Logger
    {
        int hashcode;
        String type;
        List<Logger> loggers;

        /** Only for internal use. */
        public CompositeLogger(String name, String resourceBundleName)
        {
            super(name, resourceBundleName);
        }

        /**
         * Constructor
         * 
         * @param name
         *            Name of the logger.
         * @param loggers
         *            All the underlying loggers combined by this composite logger.
         */
        public CompositeLogger(String name, List<Logger> loggers)
        {
            // No resource bundle is used, so messages logged through the composite are not
            // localized.
            this(name, (String)null);
            this.loggers = loggers;
        }
        
        public CompositeLogger(String name, String type, int hashcode)
        {
            this(name, (String)null);
            this.type = type;
            // The type and hash are only filled in by this constructor, which is used when parsing
            // a composite name.
            this.hashcode = hashcode;
        }
        
        public static String getCompositeName(CompositeLogger logger)
        {
            return getCompositeName(logger.getName(), logger.type, logger.hashcode);
        }
        
        public static String getCompositeName(String name, String type, int hashcode)
        {
            return name + "#" + type + "#" + hashcode;
        }
        
        public String getCompositeName()
        {
            return getCompositeName(getName(), type, hashcode);
        }
        
        public static CompositeLogger getCompositeLogger(String compositeName)
        {
            // A valid composite name has the form "name#type#hash", e.g. "a.b#T#42" parses to name
            // "a.b", type "T" and code 42.
            if ( compositeName == null || compositeName.indexOf('#') < 0 ) return null;
            int idx = compositeName.indexOf('#');
            String name = compositeName.substring(0, idx);
            // With only one '#', idx becomes -1 and the substring below throws
            // StringIndexOutOfBoundsException. A non-numeric code throws NumberFormatException.
            idx = compositeName.indexOf('#', idx+1);
            String type = compositeName.substring(name.length()+1, idx);
            String code = compositeName.substring(idx+1);
            return new CompositeLogger(name, type, Integer.parseInt(code));
        }

        public List<Logger> getLoggers()
        {
            return loggers;
        }

        /**
         * Returns the common level of all the underlying loggers. If no underlying logger is available
         * {@link Level#OFF} is returned.
         * 
         * @return The level of the underlying loggers, Level.CONFIG if there is more than one level across multiple
         *         loggers.
         */
        @Override
        public Level getLevel()
        {
            // The first iteration compares the first logger with itself. Null levels, which mean
            // inherited, never count as a conflict, so the result may be null.
            if ( loggers == null || loggers.size() == 0 ) return Level.OFF;
            // Start with the first one
            Level l = loggers.get(0).getLevel();
            // The last explicit level seen, so inherited levels between two explicit ones are skipped
            Level explicit = l;
            Iterator<Logger> it = loggers.iterator();
            while ( it.hasNext() )
            {
                l = it.next().getLevel();
                // Any two differing explicit levels report CONFIG as the mixed marker.
                if ( explicit != null && l != null && l != explicit ) return Level.CONFIG;
                if ( l != null ) explicit = l;
            }

            return l;
        }

        /**
         * Sets the level on all the underlying loggers.
         * 
         * @param newLevel
         *            Then new level.
         * @throws SecurityException
         *             If the current thread is not allowed to set the level.
         */
        @Override
        public void setLevel(final Level newLevel) throws SecurityException
        {
            // With no underlying loggers this is a no-op, so the composite's own level is never
            // set.
            if ( loggers == null || loggers.size() == 0 ) return;
            Iterator<Logger> it = loggers.iterator();
            while ( it.hasNext() )
            {
                try {
                    final Logger logger = it.next();
                    // Each change runs privileged, so a security manager checks this code's
                    // permissions rather than the JMX caller's.
                    AccessController.doPrivileged(new PrivilegedAction<Void>()
                    {
                        @Override
                        public Void run()
                        {
                            logger.setLevel(newLevel);
                            return null;
                        }
                    });
                } catch ( IllegalArgumentException x ) {
                    // Ignore loggers which reject the change
                }
            }
        }

        /**
         * Adds the logging handler to all the underlying loggers.
         * 
         * @param handler
         *            The handler to add.
         * @throws SecurityException
         *             If the current thread is not allowed to set a handler.
         */
        @Override
        public synchronized void addHandler(final Handler handler) throws SecurityException
        {
            // Handlers are only added to the underlying loggers, never to the composite itself.
            if ( loggers == null || loggers.size() == 0 ) return;
            Iterator<Logger> it = loggers.iterator();
            while ( it.hasNext() )
            {
                try {
                    final Logger logger = it.next();
                    AccessController.doPrivileged(new PrivilegedAction<Void>()
                    {
                        @Override
                        public Void run()
                        {
                            logger.addHandler(handler);
                            return null;
                        }
                    });
                } catch ( IllegalArgumentException x ) {
                    // Ignore loggers which reject the change
                }
            }
        }

        /**
         * Removes the handler from all the underlying loggers.
         * 
         * @param handler
         *            The handler to remove.
         * @throws SecurityException
         *             If the current thread is not allowed to remove a handler.
         */
        @Override
        public synchronized void removeHandler(final Handler handler) throws SecurityException
        {
            if ( loggers == null || loggers.size() == 0 ) return;
            Iterator<Logger> it = loggers.iterator();
            while ( it.hasNext() )
            {
                try {
                    final Logger logger = it.next();
                    AccessController.doPrivileged(new PrivilegedAction<Void>()
                    {
                        @Override
                        public Void run()
                        {
                            logger.removeHandler(handler);
                            return null;
                        }
                    });
                } catch ( IllegalArgumentException x ) {
                    // Ignore loggers which reject the change
                }
            }
        }
    }

}
