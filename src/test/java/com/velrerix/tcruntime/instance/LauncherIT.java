package com.velrerix.tcruntime.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrerix.tcruntime.instance.internal.TestInstallation;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the packaged tool as a user does: bin/tcserver, then the instance's own bin/tcruntime-ctl.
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
        } finally {
            assertTrue(run(script, "stop").contains("Instance stopped"));
        }
        assertEquals(String.format("Running Status:  Not running%n"), run(script, "status"));
    }
}
