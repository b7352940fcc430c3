/*
 * Holds the values a writer renders: JAVA_HOME, agent lists, class path and library path entries,
 * JVM options, and extra property lists keyed by name. The constructor stores the given
 * references, and the getters return them as they are, so later changes to the caller's lists show
 * through. No argument is checked for null.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class Environment {

    private final File javaHome;

    private final List<String> javaAgents;

    private final List<String> agentPaths;

    private final List<String> classPathEntries;

    private final List<String> javaLibraryPathEntries;

    private final List<String> javaOpts;

    /**
     * When written, each key becomes a variable name, with dots turned into underscores and
     * letters upper-cased, and its list becomes the space-joined value.
     */
    private final Map<String, List<String>> listsOfOtherProperties;

    public Environment(File javaHome, List<String> javaAgents, List<String> agentPaths, List<String> classPathEntries,
        List<String> javaLibraryPathEntries, List<String> javaOpts,
        Map<String, List<String>> listsOfOtherProperties) {
        this.javaHome = javaHome;
        this.javaAgents = javaAgents;
        this.agentPaths = agentPaths;
        this.classPathEntries = classPathEntries;
        this.javaLibraryPathEntries = javaLibraryPathEntries;
        this.javaOpts = javaOpts;
        this.listsOfOtherProperties = listsOfOtherProperties;
    }

    public File getJavaHome() {
        return javaHome;
    }

    public List<String> getJavaAgents() {
        return javaAgents;
    }

    public List<String> getAgentPaths() {
        return agentPaths;
    }

    public List<String> getClassPathEntries() {
        return classPathEntries;
    }

    public List<String> getJavaLibraryPathEntries() {
        return javaLibraryPathEntries;
    }

    public List<String> getJavaOpts() {
        return javaOpts;
    }

    public Map<String, List<String>> getOtherPropertiesListsMap() {
        return listsOfOtherProperties;
    }
}
