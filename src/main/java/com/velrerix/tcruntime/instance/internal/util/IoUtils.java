package com.velrerix.tcruntime.instance.internal.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers shared by the file, environment and SSL code.
 */
public final class IoUtils {

    /**
     * Each copy call allocates its own buffer of this size.
     */
    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    /**
     * Closes each of the given closeables, skipping nulls and ignoring any failure.
     *
     * @param closeables the closeables to close
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // An IOException from one closeable does not stop the rest from being closed.
                    closeable.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Copies everything from the input to the output. Neither stream is closed.
     *
     * @param in the stream to read
     * @param out the stream to write
     * @throws IOException if a read or write fails
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // Only -1 ends the loop. A read of zero bytes writes nothing and reads again.
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
    }
}
