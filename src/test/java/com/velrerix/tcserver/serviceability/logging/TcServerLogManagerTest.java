/*
 * Checks that a file handler created through the log manager's JMX method does not leave its
 * prefix and directory behind as manager-wide properties. After the JVM log configuration is
 * reset, handlers made later see none of the audit handler's settings.
 */
package com.velrerix.tcserver.serviceability.logging;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.logging.LogManager;

import org.apache.juli.FileHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TcServerLogManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void handlerCreatedOverJmxLeavesLaterHandlersTheirOwnSettings() throws Exception {
        // Outside an instance the JVM's own log manager configures the file handler; it writes
        // into the test's folder.
        LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(
                (FileHandler.class.getName() + ".directory=" + folder.getRoot().getPath().replace("\\", "/")).getBytes("UTF-8")));
        TcServerLogManager manager = new TcServerLogManager();
        try {
            // The arguments after the null are the handler name "audit", its directory, the file
            // prefix and the file suffix.
            manager.createHandler(null, "audit", folder.getRoot().getPath(), "audit.", ".log");
        } finally {
            // Restores the JVM's default logging configuration even if handler creation fails, so
            // the test-only directory setting does not leak into other tests.
            LogManager.getLogManager().readConfiguration();
        }

        // Handlers created this way are registered under their name with a "#jmx" suffix.
        assertTrue(manager.getHandlerNames(null).contains("audit#jmx"));
        // After the reset, neither the prefix nor the directory remains as a FileHandler property
        // for later handlers to pick up.
        assertNull(manager.getProperty(FileHandler.class.getName() + ".prefix"));
        assertNull(manager.getProperty(FileHandler.class.getName() + ".directory"));
    }
}
