/*
 * Collects name-value pairs in a map sorted by name and prints them as an aligned summary. A
 * repeated name keeps only its latest value.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Records all the name-value pairs used
 * 
 */
public final class StandardUsedPropertyLogger implements UsedPropertyLogger, PropertyDisplayer {

    /**
     * Sorted by property name
     */
    private final Map<String, String> usedProperties = new TreeMap<>();

    private final IndentingPrintStream out;

    public StandardUsedPropertyLogger(IndentingPrintStream out) {
        this.out = out;
    }

    public void display() {
        out.println("Property summary");
        out.indent();

        // The doubled % becomes a literal % after this first format, which builds the per-line
        // pattern. With the keys "a" and "port", the pattern is "Name: %-4s   Value: %s", so every
        // value starts in the same column.
        String format = String.format("Name: %%-%ds   Value: %%s", getLongestNameLength(usedProperties.keySet()));

        for (Map.Entry<String, String> entry : usedProperties.entrySet()) {
            out.println(String.format(format, entry.getKey(), entry.getValue()));
        }

        out.outdent();
    }

    public void put(String name, String value) {
        // TreeMap with natural ordering rejects a null name; a null value is accepted and stored.
        usedProperties.put(name, value);
    }

    private int getLongestNameLength(Set<String> names) {
        int max = 0;
        for (String name : names) {
            int length = name.length();
            if (length > max) {
                max = length;
            }
        }
        return max;
    }

}
