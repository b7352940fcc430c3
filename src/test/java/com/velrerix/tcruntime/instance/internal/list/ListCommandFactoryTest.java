package com.velrerix.tcruntime.instance.internal.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ListCommandFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheInstancesOfAnInstancesDirectory() throws Exception {
        File instances = TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
        TestInstallation.run(new CreateCommandFactory(), "web");
        TestInstallation.run(new CreateCommandFactory(), "api");
        new File(instances, "not-an-instance").mkdir();

        assertEquals(String.format("Instances in '%s': api, web%n", instances.getAbsolutePath()), TestInstallation.run(new ListCommandFactory()));

        File missing = new File(folder.getRoot(), "missing");
        try {
            TestInstallation.run(new ListCommandFactory(), "-i", missing.getPath());
            fail("listed a missing instances directory");
        } catch (ValidationException e) {
            assertEquals(String.format("Instances directory '%s' does not exist", missing.getAbsolutePath()), e.getMessage());
        }
    }
}
