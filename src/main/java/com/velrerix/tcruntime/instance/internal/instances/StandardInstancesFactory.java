/*
 * Builds an Instances object from a directory by treating each child that InstanceUtils accepts as
 * an instance keyed by its directory name. For each one it records the instance root and a
 * StandardControlCommand, passing both maps through InstanceContext to the Instances constructor.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Standard implementation of <code>InstancesFactory</code>.
 */
public final class StandardInstancesFactory implements InstancesFactory {
	
	/**
	 * Lets resolveInstances return both maps together; the maps are shared, not copied.
	 */
	private static final class InstanceContext {
	
		private Map<String, File> instanceRoots;
		
    	private Map<String, ControlCommand> instanceControlCommands;
    	
    	public InstanceContext(Map<String, File> instanceRoots, Map<String, ControlCommand> instanceControlCommands) {
    		this.instanceRoots = instanceRoots;
    		this.instanceControlCommands = instanceControlCommands;
    	}
    	
    	public Map<String, File> getInstanceRoots() {
    		return this.instanceRoots;
    	}
    	
    	public Map<String, ControlCommand> getInstanceControlCommands() {
    		return this.instanceControlCommands;
    	}
    	
    }
	
	/**
	 * {@inheritDoc}
	 */
    public Instances create(File root) {
    	InstanceContext instanceContext = this.resolveInstances(root);
        return new Instances(instanceContext.getInstanceRoots(), instanceContext.getInstanceControlCommands());
    }
    
    // collects the instance roots and control commands of every instance found in root
    private InstanceContext resolveInstances(File root) {
        Map<String, File> instanceRoots = new HashMap<String, File>();
        Map<String, ControlCommand> instanceControlCommands = new HashMap<String, ControlCommand>();
        // listFiles returns null when root is not a readable directory, which leaves both maps
        // empty.
        File[] candidates = root.listFiles();
        
        if (candidates != null) { // null if root is not a directory
	        for (File candidate : candidates) {
	            if (InstanceUtils.isInstance(candidate)) { // check if valid instance
	            	String instanceName = candidate.getName(); // get the instance name

	    			// The command gets the parent directory plus the name, and rebuilds the same
	    			// path as candidate from them.
	    			ControlCommand controlCommand = new StandardControlCommand(instanceName, root);
	    			
	    			// Both maps use the same key, and child names are unique within one directory,
	    			// so no entry is overwritten.
	    			instanceRoots.put(instanceName, candidate);
	            	instanceControlCommands.put(instanceName, controlCommand);   	
	            }
	        }
        }
        
        return new InstanceContext(instanceRoots, instanceControlCommands);
    }
    
}
