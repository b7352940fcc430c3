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
import com.velrerix.tcruntime.instance.internal.upgrade.UpgradeCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.version.VersionCommandFactory;

import java.io.File;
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

    @Before
    public void setUp() throws Exception {
        TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
    }

    @After
    public void tearDown() {
        System.clearProperty("tcserverconfigurationproperties.location");
    }

    private static TcServerRun run(String... arguments) throws Exception {
        Map<String, CommandFactory> commands = new TreeMap<String, CommandFactory>();
        commands.put("create", new CreateCommandFactory());
        commands.put("list", new ListCommandFactory());
        commands.put("encode", new EncodeCommandFactory());
        commands.put("version", new VersionCommandFactory());
        commands.put("get-runtime", new GetRuntimeCommandFactory());
        commands.put("upgrade", new UpgradeCommandFactory());
        commands.put("help", new DummyHelpCommandFactory());
        return TcServerRun.run(commands, arguments);
    }

    @Test
    public void summaryListsEachCommandUnderItsGroup() throws Exception {
        TcServerRun run = run("help");
        assertEquals(0, run.exitCode);

        String summary = run.out;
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
    public void helpAndHelpOptionPrintTheCommandsUsage() throws Exception {
        TcServerRun help = run("help", "create");
        TcServerRun option = run("create", "demo", "--help");

        assertEquals(0, help.exitCode);
        assertEquals(0, option.exitCode);
        assertTrue(help.out, help.out.contains(String.format("Usage: tcserver create [OPTIONS] <instance-name>%n")));
        assertEquals(help.out, option.out);
        assertEquals(0, folder.getRoot().toPath().resolve("instances").toFile().list().length);
    }

    @Test
    public void unknownCommandPrintsTheSummaryAndFails() throws Exception {
        TcServerRun run = run("nosuch");

        assertEquals(1, run.exitCode);
        assertTrue(run.error.startsWith("Usage: tcserver COMMAND [OPTIONS] [ARGS]"));
        assertEquals("", run.out);
    }

    @Test
    public void disabledGetRuntimeAndUpgradeAreRefused() throws Exception {
        File settings = folder.newFile("tcserver.properties");
        FileUtils.writeFile("tcserver.get-runtime.disable=TRUE\ntcserver.upgrade.disable=true\n", settings, false);
        System.setProperty("tcserverconfigurationproperties.location", settings.getPath());

        TcServerRun run = run("get-runtime", "9.0.98");

        assertEquals(1, run.exitCode);
        assertTrue(run.error, run.error.startsWith("'get-runtime' command has been disabled."));
        assertTrue(run.error, run.error.contains("changing tcserver.get-runtime.disable"));
        TcServerRun upgrade = run("upgrade", "demo", "-v", "9.0.98");
        assertEquals(1, upgrade.exitCode);
        assertTrue(upgrade.error, upgrade.error.startsWith("'upgrade' command has been disabled."));
    }
}
