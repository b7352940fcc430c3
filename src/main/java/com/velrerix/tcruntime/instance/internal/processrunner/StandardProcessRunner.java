package com.velrerix.tcruntime.instance.internal.processrunner;

import com.velrerix.tcruntime.instance.internal.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a process to completion, passing each line of its standard output and standard error to
 * the given writers. A null writer, or none, discards that stream; it is still read so the
 * process cannot block on a full pipe.
 */
public final class StandardProcessRunner implements ProcessRunner {

    private final OutputWriter[] standardOut;
    private final OutputWriter[] standardError;

    public StandardProcessRunner() {
        // No writers, so both streams are read and thrown away.
        this(new OutputWriter[0], new OutputWriter[0]);
    }

    public StandardProcessRunner(OutputWriter standardOut, OutputWriter standardError) {
        // A null writer is allowed here; the pump skips null entries.
        this(new OutputWriter[] { standardOut }, new OutputWriter[] { standardError });
    }

    public StandardProcessRunner(OutputWriter[] standardOut, OutputWriter[] standardError) {
        this.standardOut = standardOut;
        this.standardError = standardError;
    }

    @Override
    public int run(String[] commandLine) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(commandLine).start();
        // Closed first so the process sees end of input at once and never waits on standard input.
        process.getOutputStream().close();
        // Both streams are drained on their own threads so that neither pipe can fill and block
        // the process while waitFor is waiting.
        Thread outPump = pump(process.getInputStream(), standardOut);
        Thread errorPump = pump(process.getErrorStream(), standardError);
        int exitCode = process.waitFor();
        // Joining after waitFor means every line has been handed to the writers before the exit
        // code is returned.
        outPump.join();
        errorPump.join();
        return exitCode;
    }

    private static Thread pump(final InputStream input, final OutputWriter[] writers) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Uses the platform default charset to decode the output.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                try {
                    // Line terminators are removed by readLine, so writers get bare lines.
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        for (OutputWriter writer : writers) {
                            if (writer != null) {
                                writer.write(line);
                            }
                        }
                    }
                } catch (IOException e) {
                    // the process has gone; what was read is kept
                } finally {
                    IoUtils.closeQuietly(reader);
                }
            }
        };
        // Daemon threads, so a pump that never finishes cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
