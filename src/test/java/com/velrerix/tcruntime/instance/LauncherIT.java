package com.velrerix.tcruntime.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.tools.attach.VirtualMachine;
import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the packaged tool as a user does: bin/tcserver, then the instance's own bin/tcruntime-ctl,
 * with the logging manager from the packaged jar in the instance's JVM.
 */
public class LauncherIT {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    @Test
    public void instanceScriptControlsItsInstance() throws Exception {
        String port = Integer.toString(TestInstallation.freePort());
        run(new File(TestInstallation.ROOT, "bin/tcserver").getPath(), "create", "demo", "-i", folder.getRoot().getPath(),
                "-r", TestInstallation.RUNTIMES.getPath(), "-p", "nio.http.port=" + port);
        String script = new File(folder.getRoot(), "demo/bin/tcruntime-ctl").getPath();

        assertTrue(run(script, "start").contains("Instance running as PID"));
        try {
            assertTrue(run(script, "status").contains("Running Status:  Running as PID"));
            String classLoaders = loggingManagerClassLoaders(new File(folder.getRoot(), "demo"));
            assertTrue(classLoaders, classLoaders.contains("org.apache.catalina.loader.ParallelWebappClassLoader"));
        } finally {
            assertTrue(run(script, "stop").contains("Instance stopped"));
        }
        assertEquals(String.format("Running Status:  Not running%n"), run(script, "status"));
    }

    /**
     * Asks the running instance's logging manager, over JMX, for its class loaders; it registers a
     * few seconds after the JVM starts.
     */
    private static String loggingManagerClassLoaders(File instance) throws Exception {
        VirtualMachine vm = VirtualMachine.attach(FileUtils.readFile(new File(instance, "logs/tcserver.pid")).trim());
        String address = vm.startLocalManagementAgent();
        vm.detach();
        try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(address))) {
            MBeanServerConnection server = connector.getMBeanServerConnection();
            ObjectName name = new ObjectName("tcServer:type=Serviceability,name=LoggingManager");
            for (int attempt = 0; !server.isRegistered(name) && attempt < 40; attempt++) {
                Thread.sleep(500);
            }
            return server.getAttribute(name, "ClassLoaders").toString();
        }
    }
}
