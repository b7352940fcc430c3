/*
 * Feeds the reinstall command three bad inputs and checks that each one is refused with the exact
 * message before any service work happens: an option with no value, no instance name, and an
 * unknown instance.
 */
package com.velrerix.tcruntime.instance.internal.reinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.ValidationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reinstalling runs the Windows service wrapper, so only the arguments and their validation are
 * tried here.
 */
public class ReinstallCommandFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusesMissingArgumentsAndUnknownInstances() throws Exception {
        // The fresh temporary root holds no instances, which is why the unknown-instance message
        // ends with an empty list '[]'.
        TestInstallation.useInstancesDirectory(folder.getRoot());
        try {
            // Option parsing fails here even though 'demo' does not exist. The usage error is
            // reported before the instance is looked up.
            TestInstallation.run(new ReinstallCommandFactory(), "demo", "--username");
            fail("accepted --username without a value");
        } catch (UsageException e) {
            assertEquals("Option username requires an argument", e.getMessage());
        }
        try {
            TestInstallation.run(new ReinstallCommandFactory());
            fail("accepted no instance name");
        } catch (UsageException e) {
            assertEquals("<instance-name> is required.", e.getMessage());
        }
        try {
            // With well-formed arguments, parsing passes and the failure moves to the instance
            // check, which raises a ValidationException rather than a UsageException.
            TestInstallation.run(new ReinstallCommandFactory(), "demo", "--username", "svc");
            fail("accepted an unknown instance");
        } catch (ValidationException e) {
            assertEquals("Instance 'demo' is not a valid instance. Please select from the following: []", e.getMessage());
        }
    }
}
