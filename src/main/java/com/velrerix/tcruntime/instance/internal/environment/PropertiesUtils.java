/*
 * Selects, from one Properties set, the keys made of a prefix, an optional dotted qualifier and a
 * numeric suffix, and keeps only those whose qualifier fits the given OS family, VM architecture
 * and VM name. The result is a set ordered by numeric suffix, so callers read the values in that
 * order.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PropertiesUtils {

    /**
     * Group 1 is either ".N" or ".qualifiers.N", so for prefix java.opt both "java.opt.3" and
     * "java.opt.linux.3" match, while "java.opt" and "java.opt.x" do not.
     */
    private static final String PROPERTY_FORMAT = "^%s(\\.[\\d]+|\\.(.*)\\.[\\d]+)$";

    private PropertiesUtils() {
    }

    public static SortedSet<String> getMatchingNumericallySuffixedPropertyNames(String propertyNamePrefix,
        OsFamily osFamily, VmArchitecture vmArchitecture, VmName vmName, Properties properties) {
        SortedSet<String> propertyNames = new TreeSet<String>(new NumericallySuffixedPropertyNameComparator());

        // ^java\.opt(\.[\d]+|\.(.*)\.[\d]+)$
        Pattern pattern = Pattern.compile(String.format(PROPERTY_FORMAT, propertyNamePrefix));

        Set<Object> keys = properties.keySet();

        // Each key is cast to String, so every key in the set must be one.
        for (Object key : keys) {
            Matcher matcher = pattern.matcher((String) key);

            if (matcher.find()) {
                if (isValidOsArchitectureAndName(matcher, osFamily, vmArchitecture, vmName)) {
                    propertyNames.add((String) key);
                }
            }
        }

        return propertyNames;
    }

    private static boolean isValidOsArchitectureAndName(Matcher matcher, OsFamily osFamily,
        VmArchitecture vmArchitecture, VmName vmName) {
        // Splitting ".linux.3" yields "", "linux" and "3", and each of these tokens is compared
        // against the enum names.
        String[] tokens = matcher.group(1).split("\\.");

        // A dimension restricts the match only when some token names one of its constants, and
        // then the current value must be among the tokens; a key with no qualifier passes all
        // three checks.
        if (isSpecific(tokens, OsFamily.values())) {
            if (!contains(osFamily.toString(), tokens)) {
                return false;
            }
        }
        if (isSpecific(tokens, VmArchitecture.values())) {
            if (!contains(vmArchitecture.toString(), tokens)) {
                return false;
            }
        }
        if (isSpecific(tokens, VmName.values())) {
            if (!contains(vmName.toString(), tokens)) {
                return false;
            }
        }

        return true;
    }

    private static boolean isSpecific(String[] tokens, Enum<?>[] candidates) {
        for (Enum<?> candidate : candidates) {
            if (contains(candidate.toString(), tokens)) {
                return true;
            }
        }

        return false;
    }

    private static boolean contains(String value, String[] candidates) {
        for (String candidate : candidates) {
            if (value.equals(candidate)) {
                return true;
            }
        }

        return false;
    }

    private static final class NumericallySuffixedPropertyNameComparator implements Comparator<String>, Serializable {

        private static final long serialVersionUID = -6481284648994219468L;

        /**
         * Orders first by the number after the last dot, then by the text up to and including that
         * dot, so "java.opt.linux.1" sorts before "java.opt.2", and "java.opt.1" sorts before
         * "java.opt.linux.1".
         */
        public int compare(String o1, String o2) {
            int comparison = extractNumericSuffix(o1) - extractNumericSuffix(o2);

            if (comparison == 0) {
                comparison = extractPropertyName(o1).compareTo(extractPropertyName(o2));
            }

            return comparison;
        }

        private int extractNumericSuffix(String string) {
            int index = string.lastIndexOf('.') + 1;
            return Integer.parseInt(string.substring(index));
        }

        private String extractPropertyName(String string) {
            int index = string.lastIndexOf('.') + 1;
            return string.substring(0, index);
        }
    }
}
