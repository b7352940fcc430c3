package com.velrerix.tcruntime.instance.internal.util;

import java.util.Arrays;
import java.util.Set;

public class StringUtils {
    /**
     * The separator is read once, when the class loads.
     */
    final static String LINE_END = System.getProperty("line.separator");

    // Creates a string where each element of a set is on its own line, preceded by a line end and the marker
    public static String makeList(Set<String> stringSet, String marker) {
        StringBuilder sbStr = new StringBuilder();
        int i = 0;
        for (String s : stringSet) {
            // i is incremented before the test, so it is always positive. Every element, including
            // the first, is preceded by LINE_END.
            if (++i > 0) {
                sbStr.append(LINE_END);
            }
            sbStr.append(marker + s);
        }
        return sbStr.toString();
    }

    //Returns the length of the longest string from a set
    public static int getMaxStringLength(Set<String> strings) {
        // An empty set returns 0.
        int maxLength = 0;
        for (String commandName : strings) {
            int commandNameLength = commandName.length();
            if (commandNameLength > maxLength) {
                maxLength = commandNameLength;
            }
        }
        return maxLength;
    }

    // An array's toString() result is enclosed in '[]' brackets; this method removes those
    // and replaces each ',' between elements with a space
    public static String arrayToListSeparatedBySpaces(String[] stringArray) {
        // Brackets and commas inside the elements are removed too, and each ", " becomes two
        // spaces. For example, {"a","b"} gives "a  b".
        return Arrays.toString(stringArray).replaceAll("[\\[\\]]","").replaceAll(",", " ");
    }
}
