/*
 * Checks that an instance can be re-pinned after the runtime it was created against has
 * disappeared. The instance is created against a symbolic link to a real runtime, and then the
 * link is deleted. A request for a version that is not installed is refused and leaves the version
 * file unchanged. A request for an available version then rewrites that file.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModifyVersionCommandFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void repinsAnInstanceWhoseRuntimeWasRemoved() throws Exception {
        File instances = TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
        File runtimes = folder.newFolder("runtimes");
        File removed = new File(runtimes, "tomcat-9.0.98");
        // The link points at the real Tomcat distribution, so creating the instance against the
        // 'runtimes' folder finds a usable 9.0.98.
        Files.createSymbolicLink(removed.toPath(), new File(TestInstallation.RUNTIMES, removed.getName()).toPath());
        TestInstallation.run(new CreateCommandFactory(), "demo", "-r", runtimes.getPath());
        // Only the link is deleted, not the distribution behind it. The instance's version file
        // keeps the absolute path of a directory that no longer exists.
        removed.delete();
        File versionFile = new File(instances, "demo/conf/tomcat.version");

        try {
            TestInstallation.run(new ModifyVersionCommandFactory(), "demo", "--version", "9.0.97");
            fail("pinned to a version that is not installed");
        } catch (ValidationException e) {
            assertEquals("Version '9.0.97' is not available in this installation. Please specify a version from the following: 9.0.98",
                    e.getMessage());
        }
        // After the refusal the version file still holds the absolute path of the deleted link.
        assertEquals(removed.getAbsolutePath(), FileUtils.readFile(versionFile));

        TestInstallation.run(new ModifyVersionCommandFactory(), "demo", "--version", "9.0.98");

        // A successful re-pin stores the bare version string, not a runtime path.
        assertEquals("9.0.98", FileUtils.readFile(versionFile));
    }
}
