/*
 * Takes one or more jstack thread dumps of a running instance and appends them to that instance's
 * threaddump log. execute first resolves the instance root and confirms the process is running. It
 * then finds jstack from an explicit Java home, the instance's startup configuration or the
 * environment, reads the PID once, and loops count times with a pause of interval seconds between
 * runs. Each lower-level failure is rethrown as CommandExecutionFailedException with its own
 * formatted message. Progress lines go to the injected indenting print stream.
 */
package com.velrerix.tcruntime.instance.internal.threaddump;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.InstancePidNotFoundException;
import com.velrerix.tcruntime.instance.internal.instances.InstancePidReadFailedException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceRunningFailedException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.ProcessRunner;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ThreadDumpCommandExecutor implements CommandExecutor<ThreadDumpContext> {

    private static final String JAVA_HOME_STRING = "JAVA_HOME";

    /**
     * This path is relative to the Java home, and on Windows getExtension adds .exe to it, giving
     * bin\jstack.exe.
     */
    private static final String BIN_JSTACK = String.format("bin%sjstack", File.separator);

    /**
     * This path is relative to the instance root, so every dump from every run goes into the same
     * file under that instance.
     */
    private static final String LOGS_THREADDUMP = String.format("logs%sthreaddump.log", File.separator);

    private static final String INSTANCE_RUNNING_FAILED_MESSAGE = "Unable to determine if instance is running: %s";

    private static final String INSTANCE_READPID_FAILED_MESSAGE = "Unable to read PID file of instance: %s";

    private static final String INSTANCE_PIDNOTFOUND_MESSAGE = "Unable to determine the instance pid: %s";

    private static final String JSTACK_EXECUTION_FAILED_MESSAGE = "Unable to execute jstack to get thread dump: %s";

    private static final String INSTANCE_NOT_RUNNING_MESSAGE = "Instance %s is not running or unable to determine if process is running.";

    private static final String UNABLE_TO_WRITE_THREAD_DUMP_LOGFILE = "Unable to write thread dump to log file: %s";

    private static final String INSTANCE_RUNNING_AS_MESSAGE = "Instance %s running as PID %s";

    private static final String ATTEMPTING_THREAD_DUMP_MESSAGE = "Attempting to request thread dump from instance (%s of %s).";

    private static final String WROTE_THREAD_DUMP_MESSAGE = "Wrote thread dump to log %s";

    private static final String SET_JAVA_HOME_MESSAGE = "The environment variable JAVA_HOME must be set to a valid location";

    private static final String JAVA_HOME_NOT_A_DIRECTORY_MESSAGE = "The location defined by JAVA_HOME is not a directory: %s";

    private static final String UNABLE_TO_LOCATE_JSTACK_MESSAGE = "Unable to locate 'jstack' command from JAVA_HOME: %s";

    private static final String JSTACK_NOT_EXECUTABLE_MESSAGE = "The 'jstack' command is not executable by this user: %s";

    private static final String INTERUPTED_EXCEPTION_MESSAGE = "Command was interrupted while sleeping.";

    private static final String PAUSING_FOR_MESSAGE = "Pausing for %s seconds.";
    
    /**
     * The trailing %n puts the label on its own line above the dump lines. It is filled with the
     * dump's ordinal and the total, for example "Thread dump 2 of 3".
     */
    private static final String THREAD_DUMP_SEPARATOR_LABEL = "Thread dump %s of %s%n";
    
    /**
     * Used whenever the context gives no instance directory. The validator falls back the same
     * way, so both resolve the same instance root.
     */
    private final File defaultInstanceDirectory;
    private final InstancesFactory instancesFactory;
    private final IndentingPrintStream out;
    
    ThreadDumpCommandExecutor(IndentingPrintStream outputStream, File defaultInstanceDirectory, InstancesFactory instancesFactory) {
        this.out = outputStream;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.instancesFactory = instancesFactory;
    }

    /**
     * Returns the instance root of the instance that was dumped. The running check comes before
     * the jstack lookup, so a stopped instance fails with the not-running message even when
     * JAVA_HOME is also unusable.
     */
    public File execute(ThreadDumpContext context) throws CommandExecutionFailedException {
        File instanceDirectory = context.hasInstanceDirectory() ?
                                    context.getInstanceDirectory() : defaultInstanceDirectory;
        Instances instances = instancesFactory.create(instanceDirectory);
        String instanceName = context.getInstanceName();
        File instanceRoot = instances.getInstanceRoot(instanceName);
        
        try {
            // A false result and a failed check both end the command. The two instance exceptions
            // get different message prefixes, so a status failure can be told apart from an
            // unreadable PID file.
            if (!InstanceUtils.isRunning(instanceRoot)) {
                throw new CommandExecutionFailedException(String.format(INSTANCE_NOT_RUNNING_MESSAGE, instanceName));
            }
        } catch (InstanceRunningFailedException e) {
            throw new CommandExecutionFailedException(String.format(INSTANCE_RUNNING_FAILED_MESSAGE, e.getMessage()));
        } catch (InstancePidReadFailedException e) {
            throw new CommandExecutionFailedException(String.format(INSTANCE_READPID_FAILED_MESSAGE, e.getMessage()));
        }
                
        // The jstack path is resolved once, before the loop, and reused unchanged for every dump.
        String jstack = getJstackCommandLocation(context, instanceRoot);
        
        int pid;
        try {
            // The PID is read once, so every repetition passes jstack the same number.
            pid = InstanceUtils.getInstancePid(instanceRoot);            
        } catch (InstancePidReadFailedException e) {
            throw new CommandExecutionFailedException(String.format(INSTANCE_READPID_FAILED_MESSAGE, e.getMessage()));
        } catch (InstancePidNotFoundException e) {
            throw new CommandExecutionFailedException(String.format(INSTANCE_PIDNOTFOUND_MESSAGE, e.getMessage()));
        }
        out.println(String.format(INSTANCE_RUNNING_AS_MESSAGE, instanceName, pid));

        // The -l flag asks jstack for the long listing, which adds lock information for each
        // thread.
        String[] command = new String[] { jstack, "-l" ,String.valueOf(pid)};
        
        int count = context.getCount();
        int interval = context.getInterval();
        
        // Counts from 1 so the loop index also serves as the ordinal in the progress and separator
        // labels. With count 3 and interval 15, jstack runs three times with two 15-second sleeps,
        // about 30 seconds of waiting. The validator has already required both values to be at
        // least 1.
        for (int i = 1; i <= count; i++) {
            // New collectors are made on each pass, so each dump's lines stay separate from the
            // previous run's output.
            LineCollectingOutputWriter stdout = new LineCollectingOutputWriter();
            LineCollectingOutputWriter stderr = new LineCollectingOutputWriter();
            ProcessRunner processRunner = new StandardProcessRunner(stdout, stderr);
            
            // There is no pause before the first dump, only between dumps. An interrupt while
            // sleeping stops the remaining dumps, but dumps already written stay in the log.
            if (i != 1) {
                out.println(String.format(PAUSING_FOR_MESSAGE,interval));
                try {
                    Thread.sleep(interval * 1000);
                } catch (InterruptedException e) {
                    throw new CommandExecutionFailedException(INTERUPTED_EXCEPTION_MESSAGE);
                }
            }
            
            out.println(String.format(ATTEMPTING_THREAD_DUMP_MESSAGE, i, count));
            try {
                // A launch failure and an interrupt while jstack runs share one message prefix.
                processRunner.run(command);
            } catch (IOException e) {
                throw new CommandExecutionFailedException(String.format(JSTACK_EXECUTION_FAILED_MESSAGE, e.getMessage()));
            } catch (InterruptedException e) {
                throw new CommandExecutionFailedException(String.format(JSTACK_EXECUTION_FAILED_MESSAGE, e.getMessage()));
            }

            try {
                // The separator label is written first and jstack's standard output lines after
                // it, both with the flag set to true, so each dump in the log follows its "Thread
                // dump i of count" header.
                File threaddumpLog = new File(instanceRoot, LOGS_THREADDUMP);
                FileUtils.writeFile(String.format(THREAD_DUMP_SEPARATOR_LABEL, i, count), threaddumpLog, true);
                FileUtils.writeListToFile(stdout.getLines(), threaddumpLog, true);
                out.println(String.format(WROTE_THREAD_DUMP_MESSAGE, threaddumpLog.getCanonicalPath()));
            } catch (IOException e) {
                throw new CommandExecutionFailedException(String.format(UNABLE_TO_WRITE_THREAD_DUMP_LOGFILE, e.getMessage()));
            }
        }
        
        return instanceRoot;
    }

    /**
     * Picks the Java home in order of precedence: the context's --java-home value as given, then
     * JAVA_HOME from the instance's own startup file, then the JAVA_HOME environment variable.
     * Only the two looked-up values are checked here for being non-empty and a directory; the
     * validator checks the context value for existence.
     */
    private File getJavaHome(ThreadDumpContext context, File instanceRoot) throws CommandExecutionFailedException {
        File javaHomeDir;
        if (context.hasJavaHome()) {
            javaHomeDir = context.getJavaHome();
        } else {
            String javaHome = findInstanceJavaHome(instanceRoot);
            // Null means the startup file gave no usable line, so the environment is tried next. A
            // value found in the file keeps the environment from being read, even if it names a
            // missing directory; that case then fails the directory check below.
            if( javaHome == null ){
                javaHome = System.getenv(JAVA_HOME_STRING);
            }
            
            if (javaHome == null || javaHome.isEmpty()) {
                throw new CommandExecutionFailedException(SET_JAVA_HOME_MESSAGE);
            }
            
            javaHomeDir = new File(javaHome);
            if (!javaHomeDir.isDirectory()) {
                throw new CommandExecutionFailedException(String.format(JAVA_HOME_NOT_A_DIRECTORY_MESSAGE, javaHome));
            }
        }
        return javaHomeDir;
    }

    /**
     * Scans bin/setenv.sh on Unix, or conf/wrapper.conf otherwise. Returns the value from the
     * first line starting with the key that splits into exactly two parts, trimmed and with all
     * double quotes removed; for example, JAVA_HOME="/opt/jdk" gives /opt/jdk. Returns null when
     * the file is absent or unreadable, or when no line matches.
     */
    private String findInstanceJavaHome(File instanceRoot) {
        if( OsFamily.current() == OsFamily.UNIX ){
            File setEnv = new File(instanceRoot,"bin/setenv.sh");
            if( setEnv.canRead() ){
               try {
                    List<String> lines = FileUtils.readFileAsList(setEnv);
                    for( String line : lines) {
                        // Only lines that begin exactly with the key match, so an indented line or
                        // one starting with export is passed over.
                        if( line.startsWith("JAVA_HOME=") ){
                            String[] javaHomeSplit = line.split("=");
                            // A line with an empty value has only one part, because split drops
                            // the trailing empty string. A line with a second '=' has three parts.
                            // Both are skipped and the scan goes on.
                            if( javaHomeSplit.length == 2 ){
                                String javaHome = javaHomeSplit[1].trim();
                                return javaHome.replaceAll("\"", "");
                            }
                        }
                    }
                } catch (IOException e) {
                    // unreadable file: fall back to JAVA_HOME from the environment
                }
            }
        } else {
            // Any OS family other than Unix reads the wrapper configuration, where the key carries
            // the set. prefix.
            File setEnv = new File(instanceRoot,"conf/wrapper.conf");
            if( setEnv.canRead() ){
               try {
                    List<String> lines = FileUtils.readFileAsList(setEnv);
                    for( String line : lines) {
                        if( line.startsWith("set.JAVA_HOME=") ){
                            String[] javaHomeSplit = line.split("=");
                            if( javaHomeSplit.length == 2 ){
                                String javaHome = javaHomeSplit[1].trim();
                                return javaHome.replaceAll("\"", "");
                            }
                        }
                    }
                } catch (IOException e) {
                    // unreadable file: fall back to JAVA_HOME from the environment
                }
            }
        }
        return null;
    }

    /**
     * Builds the jstack path under the chosen Java home. It fails first if the file is absent,
     * reporting the Java home, and then if it is not executable, reporting the full jstack path.
     * The returned path is absolute, so launching it does not depend on the working directory.
     */
    private String getJstackCommandLocation( ThreadDumpContext context, File instanceRoot) throws CommandExecutionFailedException {
        File javaHomeDir = getJavaHome(context, instanceRoot);
        File jstack = new File(javaHomeDir, BIN_JSTACK + getExtension());
        if (!jstack.exists()) {
            throw new CommandExecutionFailedException(String.format(UNABLE_TO_LOCATE_JSTACK_MESSAGE, javaHomeDir.getAbsolutePath()));
        }
                
        if (!jstack.canExecute()) {
            throw new CommandExecutionFailedException(String.format(JSTACK_NOT_EXECUTABLE_MESSAGE, jstack.getAbsolutePath()));
        }
        return jstack.getAbsolutePath();
    }

    /**
     * Only Windows gets a suffix; every other family uses the bare jstack name.
     */
    private String getExtension() {
        if(OsFamily.current() == OsFamily.WINDOWS) {
            return ".exe";
        }
        return "";
    }
}
