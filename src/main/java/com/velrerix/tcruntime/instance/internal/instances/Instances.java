/*
 * Holds the instances a factory found, as two maps keyed by instance name: one to the root
 * directory and one to its control command. Validity depends only on the roots map, so a valid
 * name without a control command yields null from getInstanceControlCommand.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class Instances {

    private Map<String, File> instanceRoots;

    private Map<String, ControlCommand> instanceControlCommands;

    public Instances(Map<String, File> instanceRoots, Map<String, ControlCommand> instanceControlCommands) {
        this.instanceRoots = instanceRoots;
        this.instanceControlCommands = instanceControlCommands;
    }

    public File getInstanceRoot(String name) {
        return instanceRoots.get(name);
    }

    public ControlCommand getInstanceControlCommand(String name) {
        return instanceControlCommands.get(name);
    }

    public boolean isValidInstance(String name) {
        return instanceRoots.containsKey(name);
    }

    public Set<String> getValidInstances() {
        return Collections.unmodifiableSet(instanceRoots.keySet());
    }

    /**
     * Names are sorted through a TreeSet and joined with ", ", so {b, a} gives "a, b". No
     * instances gives "".
     */
    public String getValidInstancesString() {
        StringBuilder instancesBuilder = new StringBuilder();
        if (instanceRoots != null) {
            Iterator<String> instancesIterator = new TreeSet<String>(getValidInstances()).iterator();
            while (instancesIterator.hasNext()) {
                instancesBuilder.append(instancesIterator.next());
                if (instancesIterator.hasNext()) {
                    instancesBuilder.append(", ");
                }
            }
        }
        return instancesBuilder.toString();
    }
}
