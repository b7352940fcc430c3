/*
 * Produces VmProperties for a Java installation. Without a javaHome, it describes the running VM.
 * With one, it launches that installation's java binary on the current classpath to run
 * ExternalVmProperties, then reads the architecture and VM name from the first two output lines.
 * Launch and interruption failures, and output that is too short, surface as RuntimeException.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.create.ExternalVmProperties;
import com.velrerix.tcruntime.instance.internal.processrunner.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.processrunner.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class StandardVmPropertiesFactory implements VmPropertiesFactory {

	@Override
	public VmProperties create(File javaHome) {
		if (javaHome == null) {
			return getLocalVmProperties();
		} else {
			return getExternalVmProperties(javaHome);
		}
	}

	private VmProperties getLocalVmProperties() {
		// Uses the JAVA_HOME environment variable, or the running VM's java.home property when it
		// is unset.
		String javaHome = System.getenv("JAVA_HOME");
		// Only the home directory comes from JAVA_HOME; the architecture and name always describe
		// the running VM, even when JAVA_HOME points elsewhere.
		return new VmProperties(new File(javaHome != null ? javaHome : System.getProperty("java.home")), VmArchitecture.current(), VmName.current());
	}

	private VmProperties getExternalVmProperties(File javaHome) {
		// For example, javaHome "/opt/jdk" runs "/opt/jdk/bin/java" with this process's classpath,
		// so ExternalVmProperties can be loaded there.
		String[] command = { //
		new File(new File(javaHome, "bin"), "java").getAbsolutePath(), //
				"-classpath", System.getProperty("java.class.path"), //
				ExternalVmProperties.class.getCanonicalName() //
		};
		LineCollectingOutputWriter outputWriter = new LineCollectingOutputWriter();
		try {
			new StandardProcessRunner(outputWriter, null).run(command);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		List<String> lines = outputWriter.getLines();
		if (lines != null && lines.size() >= 2) {
			return new VmProperties(javaHome, VmArchitecture.parse(lines.get(0)), VmName.parse(lines.get(1)));
		} else {
			throw new RuntimeException("Command to fetch external java properties failed.");
		}
	}
}
