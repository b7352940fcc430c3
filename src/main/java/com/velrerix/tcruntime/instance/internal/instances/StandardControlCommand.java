/*
 * Controls one tc Runtime instance directory: it prints info and status, starts, stops, restarts,
 * runs in the foreground, and installs or uninstalls the instance through a wrapper. Every
 * operation delegates to InstanceUtils for the instance root. On Windows it uses wrapper commands;
 * otherwise it uses catalina commands and kill signals. The instance root and PID file are fixed
 * at construction. start and run first clear a PID file whose process no longer matches the
 * instance, and restart is stop then start, so it fails if the instance is not running.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import com.velrerix.tcruntime.instance.internal.os.DefaultProcessFinder;
import com.velrerix.tcruntime.instance.internal.os.ProcessFinderException;
import com.velrerix.tcruntime.instance.internal.os.ProcessFinderPermissionDeniedException;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.StringUtils;
import com.velrerix.tcruntime.instance.internal.util.TcsVersionUtils;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Standard implementation of <code>ControlCommand</code>.
 */
public final class StandardControlCommand implements ControlCommand {

	/**
	 * Fallback PID file path, relative to the instance root, used when CATALINA_PID cannot be
	 * resolved.
	 */
	private static final String INSTANCE_PID_FILE = "logs/tcserver.pid";
	
	private final String instanceName;
	
	private final File instancesDirectory;
	
	private final File instanceRoot;
	
	private final File instancePidFile;
	
	/**
	 * Construct a <code>StandardControlCommand</code> for the instance <code>name</code>.
	 * 
	 * @param name the name of the instance
	 * @param instancesDirectory the directory containing the instance
	 */
	public StandardControlCommand(String name, File instancesDirectory) {
		this.instanceName = name;
		this.instancesDirectory = instancesDirectory;
		// The instance root is the named child of instancesDirectory, e.g. "/srv/instances" with
		// "web1" gives "/srv/instances/web1".
		this.instanceRoot = new File(this.instancesDirectory, name);
		
		File instancePidFile;
		try {
			// This is the file that stop deletes after killing the process and that run writes its
			// own PID into.
			instancePidFile = new File(InstanceUtils.getCatalinaPid(instanceRoot));
		} catch (InstanceException e) { // Catch exception if CATALINA_PID isn't set
			instancePidFile = new File(instanceRoot, INSTANCE_PID_FILE);
		}
		
		this.instancePidFile = instancePidFile;		
	}
	
    public void info(IndentingPrintStream out, boolean withStatus) throws InstanceException {
    	try {    	
    		// LinkedHashMap keeps insertion order, so lines print exactly in the order put below,
    		// with any status entries last.
    		Map<String, String> infoMap = new LinkedHashMap<String, String>();
    		
    		File installationDirectory = DirectoryUtils.getInstallationDirectory();
    		
    		infoMap.put("Instance Name", this.instanceName);
    		infoMap.put("CATALINA_BASE", InstanceUtils.getCatalinaBase(this.instanceRoot));
    		infoMap.put("CATALINA_HOME", InstanceUtils.getCatalinaHome(this.instanceRoot));
    		infoMap.put("JAVA_HOME", InstanceUtils.getJavaHome(this.instanceRoot));
    		infoMap.put("tc Runtime Version", InstanceUtils.getRuntimeVersion(this.instanceRoot));
    		
    		Version tcsVersion;
    		try {
    			tcsVersion = TcsVersionUtils.getTcsVersion();
    		} catch (VersionException e) {
    			// Only the message of the version failure survives the conversion to
    			// InstanceException.
    			throw new InstanceException(e.getMessage());
    		}
    		infoMap.put("tc Server Version", tcsVersion.toString());
    		infoMap.put("tc Server Installation Directory", installationDirectory.getCanonicalPath());
    		
    		// start and run pass false here, so they print configuration only before launching.
    		if (withStatus) {
    			infoMap.putAll(this.getStatusMap());
    		}
    		
    		this.printMapToPrintStream(out, infoMap);
    		
    	} catch (IOException e) {
    		// Covers I/O failures such as getCanonicalPath, again keeping only the message.
    		throw new InstanceException(e.getMessage());
    	}
	}
	
	private void printMapToPrintStream(IndentingPrintStream out, Map<String, String> infoMap) {
		// Pads each "key:" to the longest key length plus 3; the doubled % escapes a literal %.
		// E.g. the longest info key "tc Server Installation Directory" has 32 chars, giving
		// "%-35s%s", so every value starts in the same column.
		String lineFormat = String.format("%%-%ds%%s",  StringUtils.getMaxStringLength(infoMap.keySet()) + 3);
		Iterator<Map.Entry<String, String>> iterator = infoMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			out.println(String.format(lineFormat, String.format("%s:", key), value));
		}
	}

	public void status(IndentingPrintStream out) throws InstanceException {
    	this.printMapToPrintStream(out, this.getStatusMap());
	}
    
    private Map<String, String> getStatusMap() throws InstanceException {
    	Map<String, String> statusMap = new LinkedHashMap<String, String>();
    	String status;
    	try {
			status = this.getPidStatus();
		} catch (InstancePidReadFailedException e) {
			throw new InstanceException(e.getMessage());
		}
		
    	if (OsFamily.current() == OsFamily.WINDOWS) {
    		// The wrapper status is read as a bit set: bit 0 decides installed or not, then only
    		// the first set bit among 3, 4 and 5 picks the start mode. E.g. 9 (binary 1001) gives
    		// "Installed, automatic start", 17 gives "Installed, manual start", and 1 gives just
    		// "Installed".
    		BigInteger installStatus = BigInteger.valueOf(InstanceUtils.getWrapperStatus(this.instanceRoot));
    		StringBuilder installStatusDetails = new StringBuilder();
    		if (installStatus.testBit(0)) {
    			installStatusDetails.append("Installed");
    			if (installStatus.testBit(3)) {
    				installStatusDetails.append(", automatic start");
    			} else if (installStatus.testBit(4)) {
    				installStatusDetails.append(", manual start");
    			} else if (installStatus.testBit(5)) {
    				installStatusDetails.append(", disabled start");
    			}
    		} else {
    			installStatusDetails.append("Not installed");
    		}
    		statusMap.put("Install Status", installStatusDetails.toString());
    	}
    	
    	// Added after the install status so it prints on the last line.
    	statusMap.put("Running Status", status);
    	
    	return statusMap;
    }

	public void start(IndentingPrintStream out, int wait) throws InstanceException {
		// On Windows start goes through the wrapper, so the instance must be installed first.
		if (OsFamily.current() == OsFamily.WINDOWS && !InstanceUtils.isInstalled(this.instanceRoot)) {
			throw new InstanceException("Instance not installed. Install first or run as a foreground process.");
		}

		// A PID file that vanished after the running check is ignored and start carries on; an
		// unreadable one aborts.
		if (this.isRunning()) {
			try {
				throw new InstanceException(String.format("Instance already running as PID %s", InstanceUtils.getInstancePid(this.instanceRoot)));
			} catch (InstancePidNotFoundException e) {
				// Do nothing, PID removed
			} catch (InstancePidReadFailedException e) {
				throw new InstanceException("Instance running but PID file coudn't be read.");
			}
		}
		
		this.info(out, false);
		// Runs after the running check, so a PID file left by a dead process is removed before a
		// new launch.
		this.checkForAndDeleteIncorrectPidFile(out);
		if (OsFamily.current() == OsFamily.WINDOWS) {
			this.runWrapperCommand(out, "start");
		} else {
			this.runCatalinaCommand(out, "start");
		}
		
		try {
			// One check after waiting wait seconds, with no polling, so a start slower than wait
			// is reported as failed.
			this.sleep(wait);
			if (InstanceUtils.isRunning(this.instanceRoot)) {
				int pid = InstanceUtils.getInstancePid(this.instanceRoot);
				out.println(String.format("Instance running as PID %s", pid));
			} else {
				throw new InstanceException("Instance start failed");
			}
		} catch (InstancePidNotFoundException e) {
			throw new InstanceException("Instance start failed");
		} catch (InstancePidReadFailedException e) {
			throw new InstanceException(e.getMessage());
		} catch (InstanceRunningFailedException e) {
			throw new InstanceException(e.getMessage());
		}

	}
	
	/**
	 * Deletes the PID file only when the process it names is not found with the instance's
	 * catalina.base argument, or cannot be inspected; any failure to read the PID, find processes
	 * or resolve CATALINA_BASE leaves the file alone.
	 */
	private void checkForAndDeleteIncorrectPidFile(IndentingPrintStream out) {
		try {
			int pid = InstanceUtils.getInstancePid(this.instanceRoot);
			DefaultProcessFinder defaultProcessFinder = new DefaultProcessFinder();
			try {
				// Matching on both PID and the -Dcatalina.base argument means a reused PID held by
				// another process still counts as stale.
				if (!defaultProcessFinder.isProcessRunning(pid, String.format("-Dcatalina.base=%s", this.instanceRoot.getAbsolutePath()))) {
					deletePid(out, this.instanceRoot);
				}
			} catch (ProcessFinderPermissionDeniedException e) {
				// A process that cannot be inspected is treated as not being this instance.
				deletePid(out, this.instanceRoot);
			}
		} catch (InstancePidNotFoundException e) {
			// This is fine, we just want to remove incorrect instance PID files
		} catch (InstancePidReadFailedException e) {
			// This is fine, we just want to remove incorrect instance PID files
		} catch (ProcessFinderException e) {
			// This is fine, we just want to remove incorrect instance PID files
		} catch (InstanceException e) {
			// Unable to find catalina.base, there aren't old PID files
		}
	}

	private void deletePid(IndentingPrintStream out, File instanceRoot)
			throws InstanceException {
		// The path is built from CATALINA_BASE and InstanceUtils.PID_FILE, not from the
		// instancePidFile field; a failed delete only prints a message.
		File pidFile = new File(InstanceUtils.getCatalinaBase(instanceRoot), InstanceUtils.PID_FILE);
		out.println("Deleting stale PID file.");
		if (!pidFile.delete()) {
			out.println("Could not delete PID file");
		}
	}

	public void stop(IndentingPrintStream out, Integer timeout) throws InstanceException {
		if (!this.isRunning()) {
			throw new InstanceException("Instance not running");
		} else if (OsFamily.current() == OsFamily.WINDOWS) {
			// A wrapper stop, with timeout passed as wrapper.shutdown.timeout, is sent only when
			// bit 1 of the wrapper status is set; the process lookup and kill below happen either
			// way.
			int status = InstanceUtils.getWrapperStatus(this.instanceRoot);
			if (BigInteger.valueOf(status).testBit(1)) {
				List<String> optionalArgs = new ArrayList<String>();
				optionalArgs.add(String.format("wrapper.shutdown.timeout=%s", timeout));
				this.runWrapperCommand(out, "stop", optionalArgs);
				this.sleep(0.5);
			}
			
			try {
	            // A process that cannot be found is ignored, leaving the final isRunning check to
	            // decide the outcome.
	            int pid = InstanceUtils.findPidOfRunningInstanceOnWindows(this.instanceRoot);
	            InstanceUtils.windowsKill(pid);
            } catch (InstancePidNotFoundException e) {
            	// do nothing
            }
			
			// Windows gets a single one-second check, with no retry loop.
			this.sleep(1.0);
			if (!this.isRunning()) {
				out.println("Instance stopped");
			} else {
				throw new InstanceException("The stop command failed to stop the instance.");
			}
		} else {
			// Sends signal 15, then polls once a second up to timeout before sending 9. E.g.
			// timeout 30 allows about 0.5 + 30 seconds of grace; timeout must be non-null for the
			// comparison below.
			this.kill(15);	
			this.sleep(0.5);
			
			int i = 0;
			while (i < timeout && this.isRunning()) {
				this.sleep(1.0);
				i++;
			}
			
			if (this.isRunning()) {
				out.println(String.format("Instance didn't terminate withing %s seconds, forcibly killing it.", timeout));
				this.kill(9);
				this.sleep(1.0);
			}
			// The PID file is removed here, and a failed delete throws even though the process is
			// gone.
			if (this.instancePidFile.exists()) {
				if (!this.instancePidFile.delete()) {
					throw new InstanceException(String.format("Instance stopped but was unable to delete PID file %s", this.instancePidFile));
				}
			}
			out.println("Instance stopped");
		}
		
	}
	
	/**
	 * Starts kill -signal on UNIX, or a forced taskkill that ignores signal on other systems; the
	 * child process is neither waited for nor checked, so callers sleep and recheck isRunning.
	 */
	private void kill(int signal) throws InstanceException {
		try {
	        int pid = InstanceUtils.getInstancePid(this.instanceRoot);

	        ProcessBuilder pb = new ProcessBuilder();
	        String[] cmd;
	        if (OsFamily.current() == OsFamily.UNIX) {
	            cmd = new String[] { "kill", "-" + signal, String.valueOf(pid) };
	        } else {
	            cmd = new String[] {"taskkill", "/PID", String.valueOf(pid), "/F"}; // WINDOWS
	        }
	        pb.command(cmd);

	        pb.start();
        } catch (InstancePidNotFoundException e) {
        	throw new InstanceException(e.getMessage());
        } catch (InstancePidReadFailedException e) {
        	throw new InstanceException(e.getMessage());
        } catch (IOException e) {
        	throw new InstanceException(e.getMessage());
        }
		
	}

    public void install(IndentingPrintStream out, String username) throws InstanceException {
    	if (InstanceUtils.isInstalled(this.instanceRoot)) {
    		throw new InstanceException("Instance already installed.");
    	}
    	List<String> optional = new ArrayList<String>();
    	// A non-null username becomes the wrapper option "user=<name>"; otherwise no options are
    	// passed.
    	if (username != null) {
    		optional.add(String.format("user=%s", username));
    	}
    	this.runWrapperCommand(out, "install", optional);
    }

    public void reinstall(IndentingPrintStream out, String username) throws InstanceException {
    	if (this.isRunning()) {
    		throw new InstanceException("Can not reinstall a running service.");
    	}
    	List<String> optional = new ArrayList<String>();
    	if (username != null) {
    		optional.add(String.format("user=%s", username));
    	}
    	// Unlike uninstall, this does not first check that the instance is installed before
    	// uninstalling.
    	this.runWrapperCommand(out, "uninstall");
    	this.runWrapperCommand(out, "install", optional);
    }
	
    public void uninstall(IndentingPrintStream out) throws InstanceException {
    	if (!InstanceUtils.isInstalled(this.instanceRoot)) {
    		throw new InstanceException("Instance not installed.");
    	} else if (this.isRunning()) {
    		throw new InstanceException("Can not uninstall a running service.");
    	}
    	this.runWrapperCommand(out, "uninstall");
    }

	public void restart(IndentingPrintStream out, int timeout, int wait) throws InstanceException {
		// stop throws when the instance is not running, so start is never reached in that case.
		this.stop(out, timeout);
		this.start(out, wait);
	}
	
	public void run(IndentingPrintStream out) throws InstanceException {
		if (this.isRunning()) {
			throw new InstanceException("Can not run an already running instance.");
		}
		
		this.info(out, false);
		this.checkForAndDeleteIncorrectPidFile(out);
		
		// Writes this JVM's PID into the PID file and marks it for deletion on exit, so status and
		// stop see this process while the catalina run command is in charge.
		String currentPid = this.getCurrentPid();
		try {
			FileUtils.writeFile(currentPid, this.instancePidFile, false);
			this.instancePidFile.deleteOnExit();
		} catch (IOException e) {
			throw new InstanceException(String.format("Unable to write PID to file. %s", e.getMessage()));
		}
		
		if (OsFamily.current() == OsFamily.WINDOWS) {
			out.println("Running in new window. Closing that window will terminate the tc Runtime instance.");
		}
		
		this.runCatalinaCommand(out, "run");
	}
	
	// The runtime MXBean name has the form "pid@host"
	private String getCurrentPid() {
		// Keeps the text before the first "@", e.g. "12345@host" gives "12345".
		return ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
	}
	
	public String toString() {
		return String.format("ControlCommand - %s", this.instanceRoot);
	}

	private void runCatalinaCommand(IndentingPrintStream out, String command) throws InstanceException {
		InstanceUtils.runCatalinaCommand(this.instanceRoot, out, command);
	}
	private void runWrapperCommand(IndentingPrintStream out, String command) throws InstanceException {
		this.runWrapperCommand(out, command, null);
	}
	
	private void runWrapperCommand(IndentingPrintStream out, String command,
			List<String> optional) throws InstanceException {
		InstanceUtils.runWrapperCommand(this.instanceRoot, out, command, optional);
	}

	/**
	 * Sleep sleepTime seconds  
	 * @param sleepTime the time to sleep in seconds
	 */
	private void sleep(double sleepTime) {
		try {	
			// Fractional seconds are allowed, e.g. 0.5 gives 500 ms; an interrupt is swallowed, so
			// the sleep may end early.
			Thread.sleep((long) (sleepTime * 1000));
		} catch (InterruptedException e) {
			// do nothing
		}
	}
	
	/**
	 * Maps the PID file state to text: missing file gives "Not running", a PID without a live
	 * process gives the PID-file warning, and read or running-check failures give "Unknown".
	 */
	private String getPidStatus() throws InstancePidReadFailedException {
		try {
			int pid = InstanceUtils.getInstancePid(this.instanceRoot);
			if (!this.isRunning()) {
				return "Not running, however a PID file exists.";
			}
			return String.format("Running as PID %s", pid);
		} catch (InstancePidReadFailedException e) {
			return "Unknown";
		} catch (InstancePidNotFoundException e) {
			return "Not running";
		} catch (InstanceException e) {
			return "Unknown";
		} catch (NumberFormatException e) {
			// A PID file holding non-numeric text surfaces as a read failure, which getStatusMap
			// converts to InstanceException.
			throw new InstancePidReadFailedException(String.format("The PID file %s doesn't contain an integer representing a PID", this.instancePidFile));
		}
	}

	/**
	 * Converts both lookup failures into InstanceException, adding a prefix that says which step
	 * failed.
	 */
	private boolean isRunning() throws InstanceException {
		try {
			return InstanceUtils.isRunning(this.instanceRoot);
		} catch (InstancePidReadFailedException e) {
			throw new InstanceException(String.format("Unable to read PID file of instance. %s", e.getMessage())); 
		} catch (InstanceRunningFailedException e) {
			throw new InstanceException(String.format("Unable to determine if instance is running. %s", e.getMessage()));
		}
	}

}
