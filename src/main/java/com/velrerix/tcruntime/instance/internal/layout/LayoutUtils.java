package com.velrerix.tcruntime.instance.internal.layout;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes the file that records an instance's layout.
 */
public final class LayoutUtils {

    private static final String LAYOUT_IDENTIFIER = ".tc-runtime-layout";

    private LayoutUtils() {
    }

    public static boolean hasLayoutIdentifier(File instanceRoot) {
        // Only a regular file counts; a directory of that name does not.
        return new File(instanceRoot, LAYOUT_IDENTIFIER).isFile();
    }

    /**
     * Writes the layout identifier, holding the layout's name, into the instance root.
     */
    public static void createLayoutIdentifier(File instanceRoot, Layout layout) {
        try {
            FileUtils.writeFile(layout.toString(), new File(instanceRoot, LAYOUT_IDENTIFIER), false);
        } catch (IOException e) {
            // Rethrown unchecked, so callers need no throws clause but still see the I/O failure.
            throw new RuntimeException(e);
        }
    }
}
