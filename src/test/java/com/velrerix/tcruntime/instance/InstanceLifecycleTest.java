/*
 * Integration test that creates one instance named demo once per class in a temporary instances
 * directory, with its HTTP connector on a free port. The tests share that instance and start, run,
 * inspect and stop it through TcServerRun. Each test ends with the instance stopped, and class
 * teardown issues one more stop whose result is ignored. Reachability is checked by polling the
 * connector over HTTP. Exit codes and command output are compared as text, and so are the audit
 * log, a thread dump and the entries of a support bundle archive.
 */
package com.velrerix.tcruntime.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts, inspects and stops an instance made from the shipped templates on the real Tomcat,
 * through TcServer as the launcher runs it.
 */
public class InstanceLifecycleTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File instance;

    private static int port;

    @BeforeClass
    public static void createInstance() throws Exception {
        // instance below assumes the demo instance is created directly under the temporary folder,
        // so this must precede the create call.
        TestInstallation.useInstancesDirectory(folder.getRoot());
        // The port is passed at creation as the nio.http.port property and reused by get().
        port = TestInstallation.freePort();
        assertEquals(0, TcServerRun.run(null, "create", "demo", "-p", "nio.http.port=" + port).exitCode);
        instance = new File(folder.getRoot(), "demo");
    }

    @AfterClass
    public static void stopInstance() throws Exception {
        // The exit code is not checked: the tests normally stop the instance themselves, and
        // stopping a stopped instance exits with 1, as the first test asserts.
        TcServerRun.run(null, "stop", "demo");
    }

    private static TcServerRun tcServer(String... arguments) throws Exception {
        TcServerRun run = TcServerRun.run(null, arguments);
        // Output and error text form the assertion message, so a failing command shows what it
        // printed.
        assertEquals(run.out + run.error, 0, run.exitCode);
        return run;
    }

    /**
     * Polls the connector until it answers, and returns the status code.
     */
    private static int get() throws Exception {
        // Up to 61 attempts 500 ms apart, about 30 seconds, after which the last connection
        // failure is rethrown; any HTTP status, including an error status, ends the loop.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
                return connection.getResponseCode();
            } catch (java.io.IOException e) {
                if (attempt == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @Test
    public void startServesHttpUntilStopAndEachRunIsAudited() throws Exception {
        // The regex keeps the digits after "Instance running as PID", and (?s) lets .* span lines;
        // without a match the whole output remains and the status comparison fails.
        String pid = tcServer("start", "demo").out.replaceAll("(?s).*Instance running as PID (\\d+).*", "$1");
        assertEquals(String.format("Running Status:  Running as PID %s%n", pid), tcServer("status", "demo").out);
        assertEquals(200, get());

        assertTrue(tcServer("stop", "demo").out.contains("Instance stopped"));
        assertEquals(String.format("Running Status:  Not running%n"), tcServer("status", "demo").out);
        TcServerRun stopAgain = TcServerRun.run(null, "stop", "demo");
        assertEquals(1, stopAgain.exitCode);
        assertEquals(String.format("'stop' command failed. Instance not running%n"), stopAgain.error);

        // Audit lines end with a space after the arguments; the failed second stop, run after the
        // status call, is expected to leave no later entry.
        List<String> audit = FileUtils.readFileAsList(new File(instance, "logs/tcruntime-instance.log"));
        assertTrue(audit.get(audit.size() - 2).endsWith(" ran with arguments: stop demo "));
        assertTrue(audit.get(audit.size() - 1).endsWith(" ran with arguments: status demo "));
        TcServerRun unknown = TcServerRun.run(null, "start", "nosuch");
        // An unknown instance name is rejected with the list of valid instance names.
        assertEquals(String.format("'start' command failed. Instance 'nosuch' is not a valid instance. Please select from the following: [demo]%n"),
                unknown.error);
    }

    @Test
    public void runningInstanceCanBeInspected() throws Exception {
        tcServer("start", "demo");
        try {
            String info = tcServer("info", "demo").out;
            // The runtime path is compared in canonical form.
            assertTrue(info, info.contains("CATALINA_HOME:                     " + new File(TestInstallation.RUNTIMES, "tomcat-9.0.98").getCanonicalPath()));
            assertTrue(info, info.contains("tc Server Version:                 4.1.0"));
            assertEquals(String.format("tc Runtime instance 'demo' version '9.0.98'%n"), tcServer("version", "demo").out);

            tcServer("thread-dump", "demo");
            // The main thread's quoted name shows the dump came from the running JVM.
            assertTrue(FileUtils.readFile(new File(instance, "logs/threaddump.log")).contains("\"main\""));

            // The greedy group takes the path up to the final period before trailing whitespace,
            // dropping the sentence's full stop.
            String bundle = tcServer("support-bundle", "demo").out.replaceAll("(?s).*Support bundle saved as (.*)\\.\\s*", "$1");
            try (ZipFile zip = new ZipFile(bundle)) {
                // Entries sit under a top directory named after the archive without its .zip
                // suffix.
                String top = new File(bundle).getName().replace(".zip", "");
                for (String entry : new String[] { "demo/conf/server.xml", "demo/conf/catalina.properties", "demo/logs/catalina.out",
                        "support-bundle-audit.log" }) {
                    assertTrue(entry, zip.getEntry(top + "/" + entry) != null);
                }
            } finally {
                // The bundle is deleted whether or not the entry checks pass.
                new File(bundle).delete();
            }
        } finally {
            tcServer("stop", "demo");
        }
    }

    @Test
    public void runKeepsTheInstanceInTheForeground() throws Exception {
        // Filled by the background thread and read only after join.
        final List<TcServerRun> result = new ArrayList<TcServerRun>();
        // The run command stays in the foreground while Tomcat runs, so it needs its own thread.
        Thread run = new Thread(() -> {
            try {
                result.add(TcServerRun.run(null, "run", "demo"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        run.start();
        assertEquals(200, get());
        // The connector answering while the thread is still alive shows run has not returned.
        assertTrue(run.isAlive());

        // Destroying the Tomcat child process ends the run command; get() throws if no such
        // process is found.
        tomcatProcess().get().destroy();
        // If run has not finished within 30 seconds, result stays empty and get(0) below throws.
        run.join(30000);

        assertEquals(0, result.get(0).exitCode);
        assertTrue(result.get(0).out.contains("Server startup in"));
    }

    private static Optional<ProcessHandle> tomcatProcess() {
        // The process is identified by its -Dcatalina.base argument; a descendant whose command
        // line is unavailable counts as no match.
        return ProcessHandle.current().descendants().filter(process -> process.info().commandLine()
                .map(command -> command.contains("-Dcatalina.base=" + instance.getAbsolutePath())).orElse(false)).findFirst();
    }
}
