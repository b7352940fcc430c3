package com.velrerix.tcruntime.instance.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;

/**
 * The installation the tests run in: this checkout, with the Tomcat runtime that the build
 * unpacks into target/runtimes.
 */
public final class TestInstallation {

    public static final File ROOT = new File(System.getProperty("user.dir")).getAbsoluteFile();

    public static final File RUNTIMES = new File(ROOT, "target/runtimes");

    public static final String TOMCAT_VERSION = "9.0.98";

    static {
        System.setProperty("installation.directory", ROOT.getPath());
        System.setProperty("runtimes.directory", RUNTIMES.getPath());
        System.setProperty("script.name", "tcserver");
    }

    private TestInstallation() {
    }

    /**
     * Makes the directory the default instances directory.
     */
    public static File useInstancesDirectory(File directory) {
        System.setProperty("default.instances.directory", directory.getPath());
        return directory;
    }

    /**
     * Runs a command as TcServer does and returns what it printed.
     */
    public static String run(CommandFactory factory, String... arguments) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true, "UTF-8"));
        try {
            factory.create().execute(arguments);
        } finally {
            System.setOut(original);
        }
        return output.toString("UTF-8");
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
