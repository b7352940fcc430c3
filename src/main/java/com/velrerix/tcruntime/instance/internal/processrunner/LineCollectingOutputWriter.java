package com.velrerix.tcruntime.instance.internal.processrunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects process output as a list of lines without their terminators. One writer may be handed
 * both output streams of a process, so writes are synchronized.
 */
public final class LineCollectingOutputWriter implements OutputWriter {

    /**
     * Guarded by this object's lock; it is only read or written inside the synchronized methods.
     */
    private final List<String> lines = new ArrayList<String>();

    @Override
    public synchronized void write(String string) {
        // The limit of -1 keeps trailing empty strings, so "a\n" adds "a" and "", and an empty
        // string adds a single empty line.
        for (String line : string.split("\\r?\\n", -1)) {
            lines.add(line);
        }
    }

    /**
     * Returns a copy of the lines collected so far; never null.
     */
    public synchronized List<String> getLines() {
        // A copy, so callers cannot change the collected lines or see later writes.
        return new ArrayList<String>(lines);
    }
}
