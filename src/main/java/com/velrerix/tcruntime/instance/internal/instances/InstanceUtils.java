/*
 * Static helpers that find, inspect and control a server instance given its root directory. They
 * mark and detect instances, read its PID, resolve the catalina home, base, script and Java home,
 * and launch either the catalina script or the Windows service wrapper as a child process with
 * CATALINA_HOME, CATALINA_BASE and CATALINA_PID in its environment. On every OS the running check
 * goes through the PID file and a process finder. On Windows it first scans a WMIC process listing
 * and then reads the wrapper's silent status exit code. Most lookups read conf/tomcat.version, so
 * that file must be present and readable before any command can run.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import com.velrerix.tcruntime.instance.internal.os.DefaultProcessFinder;
import com.velrerix.tcruntime.instance.internal.os.ProcessFinderException;
import com.velrerix.tcruntime.instance.internal.os.ProcessFinderPermissionDeniedException;
import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.ProcessRunner;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InstanceUtils {

    /**
     * Matches a wrapper.conf line that sets JAVA_HOME: set.JAVA_HOME = "C:\jdk" gives group 1
     * C:\jdk. The dot after set matches any character, and a quote inside the value stops the line
     * from matching.
     */
    private static final Pattern WRAPPER_JAVA_HOME_PATTERN = Pattern
            .compile("^set.JAVA_HOME[ ]*=[ ]*[\"]?([^'\"]+)[\"]?$");

    /**
     * Same match for setenv.sh: JAVA_HOME=/opt/jdk gives /opt/jdk. Because of the ^ anchor, a line
     * that starts with export does not match.
     */
    private static final Pattern SETENV_JAVA_HOME_PATTERN = Pattern.compile("^JAVA_HOME[ ]*=[ ]*[\"]?([^'\"]+)[\"]?$");

    /**
     * The greedy .* backtracks to the last non-digit that is followed by digits, so group 1 is the
     * final run of digits on the line. A line ending in "... 4312" yields 4312.
     */
    private static final Pattern WINDOWS_PROCESS_MAP_PATTERN_FOR_PID = Pattern.compile(".*(?:\\D|^)(\\d+)");

    /**
     * Marker file under the instance root; isInstance checks for it.
     */
    private static final String INSTANCE_IDENTIFIER = ".tc-runtime-instance";

    /**
     * Relative to the instance root, for example logs/tcserver.pid on Unix. getInstancePid reads
     * it, and getCatalinaPid exports it to the scripts as CATALINA_PID.
     */
    public static final String PID_FILE = String.format("logs%stcserver.pid", File.separator);

    /**
     * Split on single spaces into an argument array. It lists each process's command line and
     * process id, and findPidOfRunningInstanceOnWindows scans that output.
     */
    private static final String[] WINDOWS_PID_FINDER_COMMAND = "WMIC path win32_process get Processid,Commandline"
            .split(" ");

    /**
     * The %s is filled with getRuntimeVersion's result. Used when the catalina home cannot be
     * resolved or read.
     */
    private static final String TOMCAT_VERSION_MISSING_MESSAGE = "Unable to locate tc Runtime version '%s'. Reinstall tc Runtime or use tcserver modify-version to point "
            + "to a new tc Runtime version.";

    private InstanceUtils() {
    }

    /**
     * Write file to instance identifying it as a true instance so that it can be properly managed using tcserver.
     */
    public static void createInstanceIdentifier(File root) {
        // The exists check leaves an existing marker untouched. A write failure is rethrown
        // unchecked.
        File instanceIdentifier = getInstanceIdentifier(root);
        if (!instanceIdentifier.exists()) {
            try {
                FileUtils.writeFile("", instanceIdentifier, false);
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean isInstance(File root) {
        File instanceIdentifier = getInstanceIdentifier(root);
        // A directory with the marker's name does not count as a marker.
        return instanceIdentifier.exists() && instanceIdentifier.isFile();
    }

    /**
     * On Windows the order is: WMIC lookup, then wrapper status, then PID file. A wrapper status
     * of 3 (binary 11) has bit 1 set and means running. A status of 1 has only the installed bit
     * and means not running.
     */
    public static boolean isRunning(File instanceRoot) throws InstancePidReadFailedException,
            InstanceRunningFailedException {
        try {
            if (OsFamily.current() == OsFamily.WINDOWS) {
                // pid stays 0 when WMIC finds no matching process, which sends control to the
                // wrapper status check. An InstanceException from WMIC itself is not caught here
                // and reaches the outer catch.
                int pid = 0;
                try {
                    pid = findPidOfRunningInstanceOnWindows(instanceRoot);
                }
                catch (InstancePidNotFoundException e) {
                }
                if (pid > 0) {
                    return true;
                }
                else {
                    int status = InstanceUtils.getWrapperStatus(instanceRoot);
                    // A status of 0 has no bits to decide with, so the PID file and process finder
                    // decide instead.
                    if (status == 0) {
                        return isRunningProcess(instanceRoot);
                    }
                    else {
                        if (BigInteger.valueOf(status).testBit(1)) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                }
            }
            else {
                return isRunningProcess(instanceRoot);
            }
        }
        catch (InstanceException e) {
            // Every InstanceException, whether from WMIC, the wrapper or the version lookup, is
            // rethrown keeping only its message.
            throw new InstanceRunningFailedException(e.getMessage());
        }

    }

    // Bit 0 of the wrapper status tells whether the service is installed.
    public static boolean isInstalled(File instanceRoot) throws InstanceException {
        // Off Windows no service wrapper is consulted, so the result is always false.
        if (OsFamily.current() == OsFamily.WINDOWS) {
            int status = InstanceUtils.getWrapperStatus(instanceRoot);
            return BigInteger.valueOf(status).testBit(0);
        }
        else {
            return false;
        }
    }

    /**
     * Runs the wrapper's silentstatus command, which runWrapperCommand answers by printing only
     * the exit code into this in-memory buffer. Output "3\n" trims and parses to 3. Empty or
     * non-numeric output becomes an InstanceException.
     */
    public static int getWrapperStatus(File instanceRoot) throws InstanceException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            IndentingPrintStream out = new IndentingPrintStream(new PrintStream(byteArrayOutputStream, true, "UTF-8"));
            runWrapperCommand(instanceRoot, out, "silentstatus", null);
            return Integer.parseInt(byteArrayOutputStream.toString("UTF-8").trim());
        }
        catch (NumberFormatException e) {
            throw new InstanceException(e.getMessage());
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
    }

    /**
     * Passes the PID together with the -Dcatalina.base argument built from the canonical root, so
     * the finder can tie the process to this instance. Every lookup failure counts as not running.
     * Only a PID read failure propagates.
     */
    private static boolean isRunningProcess(File instanceRoot) throws InstancePidReadFailedException {
        try {
            int pid = getInstancePid(instanceRoot);
            DefaultProcessFinder defaultProcessFinder = new DefaultProcessFinder();
            return defaultProcessFinder.isProcessRunning(pid,
                    String.format("-Dcatalina.base=%s", instanceRoot.getCanonicalPath()));
        }
        catch (InstancePidNotFoundException e) {
            return false;
        }
        catch (ProcessFinderException e) {
            return false;
        }
        catch (IOException e) {
            return false;
        }
        catch (ProcessFinderPermissionDeniedException e) {
            return false;
        }
    }

    /**
     * On Windows a WMIC match wins. Any WMIC failure, or a result of 0, falls through to the PID
     * file. A missing file or non-integer content gives InstancePidNotFoundException, an I/O error
     * gives InstancePidReadFailedException, and content " 4312\n" gives 4312.
     */
    public static int getInstancePid(File instanceRoot) throws InstancePidNotFoundException,
            InstancePidReadFailedException {
        if (OsFamily.current() == OsFamily.WINDOWS) {
            try {
                int pid = findPidOfRunningInstanceOnWindows(instanceRoot);
                if (pid > 0) {
                    return pid;
                }
            }
            catch (InstanceException e) {
            }
            catch (InstancePidNotFoundException e) {
            }
        }
        File pidFile = new File(instanceRoot, PID_FILE);
        if (!pidFile.exists()) {
            throw new InstancePidNotFoundException(
                    String.format(
                            "The PID File %s doesn't exist. This could mean the instance isn't running or the file was deleted.",
                            pidFile.getAbsolutePath()));
        }
        String pidAsString;
        try {
            pidAsString = FileUtils.readFile(pidFile);
        }
        catch (IOException e) {
            // NOTE: This would come from an io exception.
            throw new InstancePidReadFailedException(String.format("The PID File couldn't be read. %s", e.getMessage()));
        }
        // The file content must be a bare integer; an empty or partly written file holds no PID.
        try {
            return Integer.parseInt(pidAsString.trim());
        }
        catch (NumberFormatException e) {
            throw new InstancePidNotFoundException(String.format("The PID File %s holds no PID.", pidFile.getAbsolutePath()));
        }
    }

    private static File getInstanceIdentifier(File root) {
        return new File(root, INSTANCE_IDENTIFIER);
    }

    /**
     * Canonical form resolves . and .. and links, so it matches the canonical root that the PID
     * lookups search for.
     */
    public static String getCatalinaBase(File instanceRoot) throws InstanceException {
        try {
            return instanceRoot.getCanonicalPath();
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
    }

    /**
     * tomcat.version holds either an existing path, which is used directly after canonicalising,
     * or a version string. A version string is parsed and looked up in the Versions of the runtime
     * directory. An unknown or unparsable version gives the missing-version message.
     */
    public static String getCatalinaHome(File instanceRoot) throws InstanceException {
        Versions versions = new StandardVersionsFactory().create(DirectoryUtils.getRuntimeDirectory());
        File tomcatVersionFile = new File(instanceRoot, "conf/tomcat.version");
        if (tomcatVersionFile.exists() && tomcatVersionFile.canRead()) {
            try {
                String tomcatVersion = FileUtils.readFile(tomcatVersionFile);
                // tomcat.version may hold the full path of the runtime instead of a version.
                File testFile = new File(tomcatVersion);
                String versionRoot;
                if (testFile.exists()) {
                    versionRoot = testFile.getCanonicalPath();
                }
                else {
                    File versionRootFile = null;
                    try {
                        // A malformed version leaves versionRootFile null, so it ends in the same
                        // error as an unknown version.
                        versionRootFile = versions.getVersionRoot(VersionFactory.makeVersion(tomcatVersion));
                    }
                    catch (VersionException e) {
                    }
                    if (versionRootFile == null) {
                        String version = getRuntimeVersion(instanceRoot);
                        throw new InstanceException(String.format(TOMCAT_VERSION_MISSING_MESSAGE, version));
                    }
                    versionRoot = versionRootFile.getCanonicalPath();
                }
                return versionRoot;
            }
            catch (IOException e) {
                throw new InstanceException(e.getMessage());
            }
        }
        else {
            throw new InstanceException(String.format("Unable to read Runtime Version file: %s", tomcatVersionFile));
        }
    }

    /**
     * Inverse of getCatalinaHome for display. A bare version string is returned as read. For an
     * existing path, the last name element is returned with every "tomcat-" occurrence removed, so
     * a directory named tomcat-X gives X.
     */
    public static String getRuntimeVersion(File instanceRoot) throws InstanceException {
        File tomcatVersionFile = new File(instanceRoot, "conf/tomcat.version");
        if (tomcatVersionFile.exists() && tomcatVersionFile.canRead()) {
            try {
                String tomcatVersion = FileUtils.readFile(tomcatVersionFile);
                // This is for supporting version values that point to the full path. See getCatalinaHome for an
                // explanation.
                File testFile = new File(tomcatVersion);
                if (!testFile.exists()) {
                    return tomcatVersion;
                }
                else {
                    return testFile.getName().replace("tomcat-", "");
                }
            }
            catch (IOException e) {
                throw new InstanceException(e.getMessage());
            }
        }
        else {
            throw new InstanceException(String.format("Unable to read Runtime Version file: %s", tomcatVersionFile));
        }
    }

    /**
     * catalina.sh is chosen only for UNIX; every other OS family gets catalina.bat.
     */
    private static String getCatalinaScript(File instanceRoot) throws InstanceException {
        try {
            return new File(getCatalinaHome(instanceRoot), String.format("bin/catalina%s",
                    OsFamily.current() == OsFamily.UNIX ? ".sh" : ".bat")).getCanonicalPath();
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
    }

    /**
     * Absolute PID file path, exported as CATALINA_PID by both launchers.
     */
    public static String getCatalinaPid(File instanceRoot) throws InstanceException {
        try {
            return new File(instanceRoot, PID_FILE).getCanonicalPath();
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
    }

    /**
     * Windows reads conf/wrapper.conf and other systems read bin/setenv.sh. When no line matches,
     * a readable message is returned instead of an exception, so callers receive text either way.
     * A missing or unreadable file becomes an InstanceException.
     */
    public static String getJavaHome(File instanceRoot) throws InstanceException {
        try {
            if (OsFamily.current() == OsFamily.WINDOWS) {
                File wrapperConf = new File(instanceRoot, "conf/wrapper.conf");
                String line = findJavaHomeFromFile(WRAPPER_JAVA_HOME_PATTERN, wrapperConf);
                if (line == null) {
                    return String.format("Unable to find JAVA_HOME in %s", wrapperConf.getCanonicalPath());
                }
                else {
                    return line;
                }
            }
            else {
                File setEnv = new File(instanceRoot, "bin/setenv.sh");
                String line = findJavaHomeFromFile(SETENV_JAVA_HOME_PATTERN, setEnv);
                if (line != null) {
                    return line;
                }
                else {
                    return String.format("Unable to find JAVA_HOME in %s", setEnv.getCanonicalPath());
                }
            }
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
    }

    /**
     * Returns the first matching line in file order, or null when no line matches.
     */
    private static String findJavaHomeFromFile(Pattern match, File file) throws IOException {
        List<String> lines = FileUtils.readFileAsList(file);
        for (String s : lines) {
            Matcher matcher = match.matcher(s);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Builds the wrapper.exe command line from the command's switch, wrapper.conf, set.*
     * overrides, a per-instance service id, the instance name and any optional arguments. console
     * returns right after launch. silentstatus waits and prints only the exit code. Every other
     * command streams the merged output line by line until the wrapper closes it.
     */
    public static void runWrapperCommand(File instanceRoot, IndentingPrintStream out, String command,
            List<String> optional) throws InstanceException {
        String instanceName = instanceRoot.getName();
        // An unrecognised command name maps to an empty switch argument.
        String commandSwitch = getCommandSwitchFromCommandName(command);
        String catalinaHome = getCatalinaHome(instanceRoot);
        String catalinaBase = getCatalinaBase(instanceRoot);
        String wrapperConf = String.format("%s/conf/wrapper.conf", catalinaBase);
        String catalinaPid = getCatalinaPid(instanceRoot);
        String user = "";
        // Default architecture directory. Readable conf/wrapper.arch content replaces it as-is,
        // for example win64 gives bin/win64/wrapper.exe. A read failure keeps the default.
        String arch = "win32";

        File wrapperArch = new File(catalinaBase, "conf/wrapper.arch");
        if (wrapperArch.canRead()) {
            try {
                arch = FileUtils.readFile(wrapperArch);
            }
            catch (IOException e) {
            }
        }

        // Checked before launching, so a missing runtime is reported with the version message
        // rather than as a failed process start.
        if (!new File(catalinaHome).canRead()) {
            String version = getRuntimeVersion(instanceRoot);
            throw new InstanceException(String.format(TOMCAT_VERSION_MISSING_MESSAGE, version));
        }
        String wrapperBin = String.format("%s/bin/%s/wrapper.exe", catalinaBase, arch);
        List<String> wrapperCommandLine = new ArrayList<String>();

        // cmd /c start /wait cmd /c opens a new console window that runs the wrapper.
        if (command.equals("console")) {
            // Run the wrapper in its own console window.
            wrapperCommandLine.add("cmd");
            wrapperCommandLine.add("/c");
            wrapperCommandLine.add("start");
            wrapperCommandLine.add("/wait");
            wrapperCommandLine.add("cmd");
            wrapperCommandLine.add("/c");
        }
        wrapperCommandLine.add(wrapperBin);
        wrapperCommandLine.add(commandSwitch);
        wrapperCommandLine.add(wrapperConf);
        wrapperCommandLine.add(String.format("set.CATALINA_BASE=%s", catalinaBase));
        wrapperCommandLine.add(String.format("set.CATALINA_HOME=%s", catalinaHome));
        wrapperCommandLine.add(String.format("set.ARCH=%s", arch));
        if (user.length() > 0) {
            wrapperCommandLine.add(String.format(
                    "wrapper.ntservice.account=.\\%s wrapper.ntservice.password.prompt=TRUE", user));
        }

        // Spaces, colons and backslashes in the base become dashes, so C:\inst\my app gives
        // tcruntime-C--inst-my-app and each instance directory gets its own service id.
        wrapperCommandLine.add(String.format("set.wrapper.ntservice.id=tcruntime-%s",
                formatCatalinaBaseForWindowsServiceId(catalinaBase)));

        // Instance name used for display purpose
        wrapperCommandLine.add(String.format("set.INSTANCE_NAME=%s", instanceName));

        // Optional arguments go last, after all built-in properties.
        if (optional != null) {
            wrapperCommandLine.addAll(optional);
        }

        ProcessBuilder pb = new ProcessBuilder();
        Map<String, String> env = pb.environment();
        env.put("CATALINA_HOME", catalinaHome);
        env.put("CATALINA_BASE", catalinaBase);
        env.put("CATALINA_PID", catalinaPid);
        String[] cmd = wrapperCommandLine.toArray(new String[wrapperCommandLine.size()]);

        pb.command(cmd);
        BufferedReader in = null;
        try {
            // Merging stderr into stdout lets a single reader drain both streams, so the child
            // cannot block on a full error pipe.
            pb.redirectErrorStream(true);
            final Process process = pb.start();
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            if (command.equals("console")) {
                // The console runs in its own window; don't wait for it.
                return;
            }
            // Only the exit code is printed; getWrapperStatus parses exactly this output.
            if (command.equals("silentstatus")) {
                process.waitFor();
                out.println(String.format("%s", process.exitValue()));
                return;
            }

            String line;
            while ((line = in.readLine()) != null) {
                out.println(line);
            }
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
        catch (InterruptedException e) {
        }
        finally {
            // Runs on every path, including the early returns above, where the reader may still be
            // unread.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Runs the catalina script with the command as its argument and CATALINA_* in the environment.
     * On Windows it is wrapped in a new console window. For run on Windows it returns right after
     * launch. Otherwise it copies the merged output to out and then waits for the script to exit.
     */
    public static void runCatalinaCommand(File instanceRoot, IndentingPrintStream out, String command)
            throws InstanceException {
        String catalinaHome = getCatalinaHome(instanceRoot);
        String catalinaBase = getCatalinaBase(instanceRoot);
        String catalinaPid = getCatalinaPid(instanceRoot);
        String catalinaScript = getCatalinaScript(instanceRoot);
        // Checked after resolving the script, so an unreadable home still reports the version
        // message before any process starts.
        if (!new File(catalinaHome).canRead()) {
            String version = getRuntimeVersion(instanceRoot);
            throw new InstanceException(String.format(TOMCAT_VERSION_MISSING_MESSAGE, version));
        }
        ProcessBuilder pb = new ProcessBuilder();
        Map<String, String> env = pb.environment();
        env.put("CATALINA_HOME", catalinaHome);
        env.put("CATALINA_BASE", catalinaBase);
        env.put("CATALINA_PID", catalinaPid);
        Process process;
        String[] cmd;
        if (OsFamily.current() == OsFamily.WINDOWS) {
            cmd = new String[] { "cmd", "/c", "start", "/wait", "cmd", "/c", catalinaScript, command };
        }
        else {
            cmd = new String[] { catalinaScript, command };
        }

        pb.command(cmd);
        BufferedReader in = null;
        final Process finalProcess;
        process = null;
        try {
            pb.redirectErrorStream(true);
            process = pb.start();
            if (command.equals("run") && OsFamily.current() == OsFamily.WINDOWS) {
                // On Windows the script runs in its own window; don't wait for it.
                return;
            }
            if (command.equals("run")) {
                finalProcess = process;
                // The hook destroys the foreground server when this JVM exits, so stopping the
                // tool also stops the child.
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        finalProcess.destroy();
                    }
                });
            }
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));

            String line;
            while ((line = in.readLine()) != null) {
                out.println(line);
            }
            // Waiting only after the output ends keeps the pipe drained while the script runs.
            process.waitFor();
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
        catch (InterruptedException e) {
        }
        finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * taskkill /F forcibly ends the given PID. A failure to launch taskkill becomes an
     * InstanceException.
     */
    static void windowsKill(int pid) throws InstanceException {
        ProcessRunner processRunner = new StandardProcessRunner();

        try {
            processRunner.run(new String[] { "taskkill", "/F", "/PID", String.valueOf(pid) });
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * Scans the WMIC output for the first line containing -Dcatalina.base="<canonical root>". The
     * closing quote keeps C:\inst from matching C:\inst2. The last digit run on that line is
     * returned. No matching line gives InstancePidNotFoundException, and a launch failure gives
     * InstanceException.
     */
    static int findPidOfRunningInstanceOnWindows(File instanceRoot) throws InstanceException,
            InstancePidNotFoundException {
        LineCollectingOutputWriter stdout = new LineCollectingOutputWriter();
        LineCollectingOutputWriter stderr = new LineCollectingOutputWriter();
        ProcessRunner processRunner = new StandardProcessRunner(stdout, stderr);

        try {
            processRunner.run(WINDOWS_PID_FINDER_COMMAND);
            for (String line : stdout.getLines()) {
                if (line.contains(String.format("-Dcatalina.base=\"%s\"", instanceRoot.getCanonicalPath()))) {
                    Matcher m = WINDOWS_PROCESS_MAP_PATTERN_FOR_PID.matcher(line);
                    if (m.find()) {
                        return Integer.parseInt(m.group(1));
                    }
                }
            }
        }
        catch (IOException e) {
            throw new InstanceException(e.getMessage());
        }
        catch (InterruptedException e) {
            throw new InstanceException(e.getMessage());
        }
        throw new InstancePidNotFoundException("PID not found");

    }

    /**
     * Maps command names to wrapper switches, for example start to -t and silentstatus to -qs.
     * Unknown names give "".
     */
    private static String getCommandSwitchFromCommandName(String command) {
        String commandSwitch = "";
        if (command.equals("start")) {
            commandSwitch = "-t";
        }
        else if (command.equals("stop")) {
            commandSwitch = "-p";
        }
        else if (command.equals("install")) {
            commandSwitch = "-i";
        }
        else if (command.equals("uninstall")) {
            commandSwitch = "-r";
        }
        else if (command.equals("run")) {
            commandSwitch = "-c";
        }
        else if (command.equals("status")) {
            commandSwitch = "-q";
        }
        else if (command.equals("silentstatus")) {
            commandSwitch = "-qs";
        }
        return commandSwitch;
    }

    private static String formatCatalinaBaseForWindowsServiceId(String catalinaBase) {
        return catalinaBase.replaceAll("[ :\\\\]", "-");
    }
}
