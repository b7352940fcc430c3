/*
 * Creates an instance pinned to 9.0.98 from a runtimes folder in which 9.0.98, 9.0.99 and 10.1.1
 * are all links to one Tomcat distribution. It then upgrades that instance. An upgrade within
 * major version 9 re-pins the instance and keeps its scripts, configuration and linked web
 * content. An upgrade to 10.1.1 is refused and leaves the pin as it was.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeCommandFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File runtimes;

    private File instance;

    @Before
    public void setUp() throws Exception {
        File instances = TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
        // Further versions laid out from the same Tomcat distribution.
        runtimes = folder.newFolder("runtimes");
        File tomcat = new File(TestInstallation.RUNTIMES, "tomcat-" + TestInstallation.TOMCAT_VERSION);
        // Every version is a symbolic link to the same distribution, so version numbers differ
        // only in the directory names.
        for (String version : new String[] { "9.0.98", "9.0.99", "10.1.1" }) {
            Files.createSymbolicLink(new File(runtimes, "tomcat-" + version).toPath(), tomcat.toPath());
        }
        // The instance starts pinned to 9.0.98, which gives both tests a known starting version.
        TestInstallation.run(new CreateCommandFactory(), "demo", "-r", runtimes.getPath(), "--version", "9.0.98");
        instance = new File(instances, "demo");
    }

    @Test
    public void upgradeRepinsTheInstanceToTheNewerRuntime() throws Exception {
        File shared = folder.newFolder("shared");
        FileUtils.writeFile("kept", new File(shared, "index.html"), false);
        // A linked folder outside the instance checks that the upgrade leaves the files behind the
        // link intact.
        Files.createSymbolicLink(new File(instance, "webapps/shared").toPath(), shared.toPath());

        // The upgrade command takes the instance's path rather than its name.
        TestInstallation.run(new UpgradeCommandFactory(), instance.getPath(), "--version", "9.0.99", "-r", runtimes.getPath());

        // The version file now holds the absolute path of the 9.0.99 runtime directory.
        assertEquals(new File(runtimes, "tomcat-9.0.99").getAbsolutePath(), FileUtils.readFile(new File(instance, "conf/tomcat.version")));
        assertTrue(new File(instance, "bin/tcruntime-ctl").canExecute());
        // server.xml still contains the port placeholder written when the instance was created.
        assertTrue(FileUtils.readFile(new File(instance, "conf/server.xml")).contains("port=\"${nio.http.port}\""));
        assertEquals("kept", FileUtils.readFile(new File(shared, "index.html")));
    }

    @Test
    public void upgradeAcrossMajorVersionsIsRefused() throws Exception {
        try {
            TestInstallation.run(new UpgradeCommandFactory(), instance.getPath(), "--version", "10.1.1", "-r", runtimes.getPath());
            fail("upgraded to another major version");
        } catch (ValidationException e) {
            assertEquals("It is not safe to upgrade an instance whose version is '9.0.98', to use version'10.1.1'", e.getMessage());
        }
        // The refused upgrade leaves the pin on the 9.0.98 runtime path.
        assertEquals(new File(runtimes, "tomcat-9.0.98").getAbsolutePath(), FileUtils.readFile(new File(instance, "conf/tomcat.version")));
    }
}
