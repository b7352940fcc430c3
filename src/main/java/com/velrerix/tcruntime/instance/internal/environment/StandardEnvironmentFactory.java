/*
 * Turns a list of resolved template property sets into an Environment for a given VM. For each
 * known prefix, and for each other prefix found in the keys, it gathers the values of numerically
 * suffixed keys that fit the current OS family and the VM's architecture and name. Values are
 * taken set by set and in suffix order, and repeated values are dropped. JVM options are then
 * thinned so that each heap, stack and permanent-generation size option appears once, at its
 * largest value.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.templates.VmProperties;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandardEnvironmentFactory implements EnvironmentFactory {

    /**
     * Binary multipliers for the k, m and g size suffixes: 1024, 1048576 and 1073741824.
     */
    private static final long KIBI = 1024L;

    private static final long MEGA = 1024L * KIBI;

    private static final long GIGA = 1024L * MEGA;

    /**
     * A unit letter is required, so an option such as -Xmx1024 with no unit matches none of these
     * and is left alone.
     */
    private static final List<Pattern> FILTERED_JAVA_OPTS = Arrays.asList(Pattern.compile("-Xmx([0-9]*)([kKmMgG])"),
        Pattern.compile("-Xms([0-9]*)([kKmMgG])"), Pattern.compile("-Xss([0-9]*)([kKmMgG])"),
        Pattern.compile("-XX:MaxPermSize=([0-9]*)([kKmMgG])"));

    static final String PREFIX_CLASS_PATH = "class.path";

    static final String PREFIX_JAVA_LIBRARY_PATH = "java.library.path";

    static final String PREFIX_JAVA_AGENT = "java.agent";

    static final String PREFIX_AGENT_PATH = "agent.path";

    static final String PREFIX_JAVA_OPT = "java.opt";

    /**
     * Each entry ends with a dot, so "java.optional.1" is not treated as a java.opt key and counts
     * as an other property.
     */
    static final List<String> KNOWN_PREFIXES = new ArrayList<String>();

    static {
        KNOWN_PREFIXES.add(PREFIX_AGENT_PATH + ".");
        KNOWN_PREFIXES.add(PREFIX_CLASS_PATH + ".");
        KNOWN_PREFIXES.add(PREFIX_JAVA_AGENT + ".");
        KNOWN_PREFIXES.add(PREFIX_JAVA_LIBRARY_PATH + ".");
        KNOWN_PREFIXES.add(PREFIX_JAVA_OPT + ".");
    }

    public Environment createEnvironment(VmProperties vmProperties, List<Properties> environmentProperties) {

        VmArchitecture vmArchitecture = vmProperties.getArch();
        VmName vmName = vmProperties.getName();

        List<String> javaAgents = getPropertyValues(PREFIX_JAVA_AGENT, environmentProperties, vmArchitecture, vmName);
        List<String> agentPaths = getPropertyValues(PREFIX_AGENT_PATH, environmentProperties, vmArchitecture, vmName);
        List<String> classPathEntries = getPropertyValues(PREFIX_CLASS_PATH, environmentProperties, vmArchitecture,
            vmName);
        List<String> javaLibraryPathEntries = getPropertyValues(PREFIX_JAVA_LIBRARY_PATH, environmentProperties,
            vmArchitecture, vmName);
        List<String> javaOpts = filterJavaOpts(getPropertyValues(PREFIX_JAVA_OPT, environmentProperties, vmArchitecture,
            vmName));

        Map<String, List<String>> listsOfOtherProperties = new LinkedHashMap<String, List<String>>();

        // Other prefixes come in first-seen order, so the map, and the variables written from it,
        // follow that order.
        for (String prefix : getOtherPropertyPrefixes(environmentProperties)) {
            listsOfOtherProperties.put(prefix,
                getPropertyValues(prefix, environmentProperties, vmArchitecture, vmName));
        }

        return new Environment(vmProperties.getHome(), javaAgents, agentPaths, classPathEntries, javaLibraryPathEntries,
            javaOpts, listsOfOtherProperties);
    }

    /**
     * Walks the sets in list order and, within each set, the matching names in suffix order,
     * keeping a value only the first time it appears. java.opt.1=-server in the first set, with
     * java.opt.1=-server and java.opt.2=-Xmx1g in the second, gives [-server, -Xmx1g].
     */
    private List<String> getPropertyValues(String prefix, List<Properties> propertiesList,
        VmArchitecture vmArchitecture, VmName vmName) {
        List<String> values = new ArrayList<String>();

        for (Properties properties : propertiesList) {
            SortedSet<String> propertyNames = PropertiesUtils.getMatchingNumericallySuffixedPropertyNames(prefix,
                OsFamily.current(), vmArchitecture, vmName, properties);

            for (String propertyName : propertyNames) {
                String propertyValue = properties.getProperty(propertyName);

                if (!values.contains(propertyValue)) {
                    values.add(propertyValue);
                }
            }
        }

        return values;
    }

    private boolean isOtherProperty(String propertyKey) {
        boolean isKnownProperty = false;

        for (String knownPrefix : KNOWN_PREFIXES) {
            if (propertyKey.startsWith(knownPrefix)) {
                isKnownProperty = true;
            }
        }

        return !isKnownProperty;
    }

    /**
     * Collects the part before the last dot of each non-known key whose last segment is a single
     * digit: "my.opts.1" gives "my.opts", while "my.opts.12" and "my.opts" add nothing.
     */
    private Collection<String> getOtherPropertyPrefixes(List<Properties> propertiesList) {
        Collection<String> otherPrefixes = new LinkedHashSet<String>();

        for (Properties properties : propertiesList) {
            for (Map.Entry<Object, Object> propertyEntry : properties.entrySet()) {
                String propertyKey = propertyEntry.getKey().toString();

                if (isOtherProperty(propertyKey)) {
                    if (propertyKey.contains(".")) {
                        if (propertyKey.substring(propertyKey.lastIndexOf('.') + 1).matches("\\d")) {
                            otherPrefixes.add(propertyKey.substring(0, propertyKey.lastIndexOf('.')));
                        }
                    }
                }
            }
        }

        return otherPrefixes;
    }

    /**
     * For each pattern, matching options are grouped by their size in bytes, and the first option
     * in the group with the largest size is spared. Every other match is removed from the list,
     * which is changed in place and returned. [-Xmx512m, -Xmx1g, -server] gives sizes 536870912
     * and 1073741824, so -Xmx512m is removed and [-Xmx1g, -server] is left. If -Xmx1024m comes
     * before -Xmx1g, both share the largest size and only -Xmx1024m stays.
     */
    private List<String> filterJavaOpts(List<String> javaOpts) {
        for (Pattern filteredJavaOpt : FILTERED_JAVA_OPTS) {
            Map<Long, List<String>> matches = new HashMap<Long, List<String>>();

            for (String javaOpt : javaOpts) {
                Matcher matcher = filteredJavaOpt.matcher(javaOpt);

                if (matcher.find()) {
                    Long size = getSize(matcher);
                    List<String> javaOptsForSize = matches.get(size);

                    if (javaOptsForSize == null) {
                        javaOptsForSize = new ArrayList<String>();
                        matches.put(size, javaOptsForSize);
                    }

                    javaOptsForSize.add(javaOpt);
                }
            }

            if (!matches.isEmpty()) {
                List<String> largestSize = matches.get(Collections.max(matches.keySet()));
                largestSize.remove(0);

                for (List<String> matchList : matches.values()) {
                    for (String match : matchList) {
                        javaOpts.remove(match);
                    }
                }
            }
        }

        return javaOpts;
    }

    /**
     * The patterns allow only k, m or g as the unit, so one branch always applies: "-Xmx512m"
     * gives 512 times 1048576, which is 536870912.
     */
    private Long getSize(Matcher matcher) {
        long size = Long.parseLong(matcher.group(1));
        String suffix = matcher.group(2);

        if ("K".equalsIgnoreCase(suffix)) {
            size = size * KIBI;
        } else if ("M".equalsIgnoreCase(suffix)) {
            size = size * MEGA;
        } else if ("G".equalsIgnoreCase(suffix)) {
            size = size * GIGA;
        }

        return size;
    }
}
