/*
 * Writes a small server.xml containing the licensing listener, runs the upgrade step twice, and
 * checks the result. The first run must drop that listener and keep the other elements. The second
 * run, on a file with no listener left, must still complete without error.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlConfigurationFilesUpgradeStepTest {

    /**
     * The class name of the listener that the upgrade step removes from server.xml.
     */
    private static final String LICENSING_LISTENER = "com.velrerix.tcserver.licensing.LicensingLifecycleListener";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void removesTheLicensingListenerAndKeepsTheRest() throws Exception {
        File instance = folder.getRoot();
        File serverXml = new File(instance, "conf/server.xml");
        FileUtils.writeFile("<?xml version='1.0' encoding='utf-8'?>\n<Server port=\"-1\">\n"
                + "  <Listener className=\"" + LICENSING_LISTENER + "\"/>\n"
                + "  <Listener className=\"org.apache.catalina.core.JreMemoryLeakPreventionListener\"/>\n"
                + "  <Service name=\"Catalina\"><Engine name=\"Catalina\" defaultHost=\"localhost\"/></Service>\n"
                + "</Server>\n", serverXml, false);

        XmlConfigurationFilesUpgradeStep step = new XmlConfigurationFilesUpgradeStep(instance);
        // A null argument is enough for this step; it works from the instance directory given to
        // its constructor.
        step.perform(null);
        String upgraded = FileUtils.readFile(serverXml);
        assertFalse(upgraded, upgraded.contains(LICENSING_LISTENER));
        assertTrue(upgraded, upgraded.contains("JreMemoryLeakPreventionListener"));
        // The Engine's attributes come back in alphabetical order, so the check matches the
        // rewritten order rather than the order written above.
        assertTrue(upgraded, upgraded.contains("<Engine defaultHost=\"localhost\" name=\"Catalina\"/>"));

        // Running the step on an upgraded instance finds no listener and still succeeds.
        step.perform(null);
    }
}
