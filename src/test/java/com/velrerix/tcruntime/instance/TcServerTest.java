package com.velrerix.tcruntime.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.DummyHelpCommandFactory;
import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.encode.EncodeCommandFactory;
import com.velrerix.tcruntime.instance.internal.getruntime.GetRuntimeCommandFactory;
import com.velrerix.tcruntime.instance.internal.list.ListCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.version.VersionCommandFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TcServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private final ByteArrayOutputStream error = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
    }

    @After
    public void tearDown() {
        System.clearProperty("tcserverconfigurationproperties.location");
    }

    /**
     * Runs TcServer with some of its commands and returns the exit code; exit() stops the run.
     */
    private int run(String... arguments) {
        Map<String, CommandFactory> commands = new TreeMap<String, CommandFactory>();
        commands.put("create", new CreateCommandFactory());
        commands.put("list", new ListCommandFactory());
        commands.put("encode", new EncodeCommandFactory());
        commands.put("version", new VersionCommandFactory());
        commands.put("get-runtime", new GetRuntimeCommandFactory());
        commands.put("help", new DummyHelpCommandFactory());
        final int[] code = new int[1];
        try {
            new TcServer(commands, new PrintStream(out, true), new PrintStream(error, true)) {
                @Override
                protected void exit(int exitCode) {
                    code[0] = exitCode;
                    throw new IllegalStateException("exit");
                }
            }.run(arguments);
        } catch (IllegalStateException e) {
            // the run ended with exit()
        }
        return code[0];
    }

    @Test
    public void summaryListsEachCommandUnderItsGroup() {
        assertEquals(0, run("help"));

        String summary = out.toString();
        int provisioning = summary.indexOf("Instance Provisioning Commands:");
        int lifecycle = summary.indexOf("Instance Lifecycle Commands:");
        int tooling = summary.indexOf("Administrative Tooling Commands:");
        int general = summary.indexOf("General Commands:");
        assertTrue(summary, 0 < provisioning && provisioning < lifecycle && lifecycle < tooling && tooling < general);
        assertTrue(summary, summary.indexOf("create ") > provisioning && summary.indexOf("get-runtime ") < lifecycle);
        assertTrue(summary, summary.indexOf("list ") > lifecycle && summary.indexOf("list ") < tooling);
        assertTrue(summary, summary.indexOf("encode ") > tooling && summary.indexOf("version ") > general);
    }

    @Test
    public void helpAndHelpOptionPrintTheCommandsUsage() {
        assertEquals(0, run("help", "create"));
        assertEquals(0, run("create", "demo", "--help"));

        String usage = String.format("Usage: tcserver create [OPTIONS] <instance-name>%n");
        String output = out.toString();
        assertTrue(output, output.indexOf(usage) >= 0 && output.indexOf(usage) != output.lastIndexOf(usage));
        assertEquals(0, folder.getRoot().toPath().resolve("instances").toFile().list().length);
    }

    @Test
    public void unknownCommandPrintsTheSummaryAndFails() {
        assertEquals(1, run("nosuch"));

        assertTrue(error.toString().startsWith("Usage: tcserver COMMAND [OPTIONS] [ARGS]"));
        assertEquals("", out.toString());
    }

    @Test
    public void disabledGetRuntimeIsRefused() throws Exception {
        File settings = folder.newFile("tcserver.properties");
        FileUtils.writeFile("tcserver.get-runtime.disable=TRUE\n", settings, false);
        System.setProperty("tcserverconfigurationproperties.location", settings.getPath());

        assertEquals(1, run("get-runtime", "9.0.98"));

        assertTrue(error.toString(), error.toString().startsWith("'get-runtime' command has been disabled."));
        assertTrue(error.toString(), error.toString().contains("changing tcserver.get-runtime.disable"));
    }
}
