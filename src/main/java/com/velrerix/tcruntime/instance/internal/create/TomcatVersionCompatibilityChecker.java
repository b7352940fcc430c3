package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides methods to check the Tomcat/java version correspondence. It is intended to be
 * somewhat flexible in determining compatibility, so as to allow using java versions in 'hybrid'
 * configurations (i.e. Tomcat 7 with java 8 or Tomcat 6 with java 7).
 */

public class TomcatVersionCompatibilityChecker {
	/** the prefix in the version for the 1.X versions (example: 1.6.0_45 for java 6). */
	private static final String OLD_VERSION_PREFIX = "1.";
	private static final int JRE_UNKNOWN = -1;
	private static final String VERSION = "-version";
	private static final String JAVA_VERSION_REGEX = "java version \"([^\"]*)\"";

	/**
	 * Checks a java/Tomcat version pair to see if they are compatible.
	 * 
	 * @param javaHome
	 *            Java Home
	 * @param tomcatVersion
	 *            the tomcat version
	 * @throws VersionException
	 *             if incompatible
	 */
	public static void check(File javaHome, Version tomcatVersion) throws VersionException {
		String javaVersion = getJavaVersionFromPath(javaHome);
		int jv = getJavaVersion(javaVersion);
		if (!isCompatible(jv, tomcatVersion.getMajorVersion())) {
			throw new VersionException("tc Runtime version " + tomcatVersion
					+ " is not compatible with version " + javaVersion
					+ " of java found at " + javaHome);
		}
	}

	/**
	 * Unknown JREs pass; otherwise Java 6 is the floor, Tomcat 8 needs 7 and Tomcat 9 and later
	 * need 8.
	 */
	private static boolean isCompatible(int jreVersion, int tomcatVersion) {
		if (jreVersion == JRE_UNKNOWN) {
			return true; // cannot check if unknown JRE
		}
		if (jreVersion < 6) {
			return false;
		}
		if (tomcatVersion == 8 && jreVersion < 7) {
			return false;
		}
		if (tomcatVersion >= 9 && jreVersion < 8) {
			return false;
		}
		return true;
	}

	/**
	 * Reduces a version string to its major number, e.g. "1.6.0_45" gives 6, "11.0.2" gives 11 and
	 * "9-ea" gives 9; anything unparseable gives JRE_UNKNOWN.
	 */
	private static int getJavaVersion(String versionString) {
		if (versionString == null) {
			return JRE_UNKNOWN;
		}
		String version;
		// Strip the legacy "1." prefix first so the next step takes the real major number rather
		// than 1.
		if (versionString.startsWith(OLD_VERSION_PREFIX)) {
			version = versionString.substring(OLD_VERSION_PREFIX.length());
		} else {
			version = versionString;
		}
		if (version.contains(".")) {
			version = version.substring(0, version.indexOf("."));
		}
		if (version.contains("-")) {
			version = version.substring(0, version.indexOf("-"));
		}

		try {
			return Integer.parseInt(version);
		} catch (NumberFormatException nfe) {
			return JRE_UNKNOWN;
		}
	}

	/**
	 * Returns null, which means unknown and therefore compatible, when the home or its bin/java
	 * executable is absent.
	 */
	private static String getJavaVersionFromPath(File javaHome) {
		if (javaHome == null || !javaHome.exists()) {
			return null;
		}

		File javaBin = new File(javaHome, File.separator + "bin"
				+ File.separator + "java" + getOsExtension());
		if (!javaBin.exists()) {
			return null;
		}
		return getJavaVersionFromCommand(javaBin);
	}

	private static String getJavaVersionFromCommand(File javaBin) {
		LineCollectingOutputWriter standardOutWriter = new LineCollectingOutputWriter();
		try {
			// Standard error is collected into the same writer because "java -version" prints to
			// stderr.
			new StandardProcessRunner(standardOutWriter, standardOutWriter).run(
					new String[] { javaBin.toString(), VERSION });
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Only the first output line is examined; a line not in the form java version "X" yields
		// null.
		String output = standardOutWriter.getLines().get(0);
		Pattern pattern = Pattern.compile(JAVA_VERSION_REGEX);
		Matcher matcher = pattern.matcher(output);
		if (matcher.matches()) {
			return matcher.group(1);
		} else {
			return null;
		}
	}

	private static String getOsExtension() {
		if (OsFamily.current().equals(OsFamily.WINDOWS)) {
			return ".exe";
		} else {
			return "";
		}
	}

}
