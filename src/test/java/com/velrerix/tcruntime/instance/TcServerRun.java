package com.velrerix.tcruntime.instance;

import com.velrerix.tcruntime.instance.internal.CommandFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

/**
 * One run of TcServer as main starts it, except that exit() ends the run instead of the JVM; it
 * keeps the exit code and what was printed.
 */
final class TcServerRun {

    final int exitCode;

    final String out;

    final String error;

    private TcServerRun(int exitCode, String out, String error) {
        this.exitCode = exitCode;
        this.out = out;
        this.error = error;
    }

    /**
     * @param commands the commands, or null for all of TcServer's own
     */
    static TcServerRun run(Map<String, CommandFactory> commands, String... arguments) throws Exception {
        PrintStream originalOut = System.out;
        PrintStream originalError = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream error = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(error, true, "UTF-8"));
        final int[] code = new int[1];
        try {
            TcServer tcServer = commands == null ? new TcServer() {
                @Override
                protected void exit(int exitCode) {
                    code[0] = exitCode;
                    throw new IllegalStateException("exit");
                }
            } : new TcServer(commands, System.out, System.err) {
                @Override
                protected void exit(int exitCode) {
                    code[0] = exitCode;
                    throw new IllegalStateException("exit");
                }
            };
            tcServer.run(arguments);
        } catch (IllegalStateException e) {
            // the run ended with exit()
        } finally {
            System.setOut(originalOut);
            System.setErr(originalError);
        }
        return new TcServerRun(code[0], out.toString("UTF-8"), error.toString("UTF-8"));
    }
}
