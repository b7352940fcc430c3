package com.velrerix.tcruntime.instance.internal.processrunner;

/**
 * An interface whose implementing classes can handle produced process output
 * 
 */
public interface OutputWriter {

	/**
	 * Called with output produced by a running process.
	 */
	public void write(String string);

}
