/*
 * Holds runtimes in a sorted set but looks them up and replaces them by version equality, not by
 * the set's own ordering, so get and replaceRuntime scan every entry. The set passed to the
 * constructor and the one getRuntimes returns are the live backing set.
 */
package com.velrerix.tcruntime.instance.internal.repository;

import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class Runtimes implements Iterable<Runtime> {

	SortedSet<Runtime> runtimes;

	public Runtimes(SortedSet<Runtime> runtimes) {
		this.runtimes = runtimes;
	}

	public Runtimes() {
		runtimes = new TreeSet<Runtime>();
	}

	public Runtime get(final Version version) {
		for (Runtime runtime : runtimes) {
			if (runtime.getVersion().equals(version)) {
				return runtime;
			}
		}
		return null;
	}

	public void addRuntime(Runtime runtime) {
		runtimes.add(runtime);
	}

	/**
	 * The break right after the remove is needed, because moving on through a for-each over a
	 * just-modified TreeSet would make the iterator throw. In every case the new runtime ends up
	 * in the set.
	 */
	public void replaceRuntime(Runtime runtime) {
		for (Runtime existingRuntime : runtimes) {
			if (existingRuntime.getVersion().equals(runtime.getVersion())) {
				runtimes.remove(existingRuntime);
				runtimes.add(runtime);
				break;
			}
		}
		runtimes.add(runtime);
	}

	public int size() {
		return runtimes.size();
	}

	public SortedSet<Runtime> getRuntimes() {
		return runtimes;
	}

	@Override
	public Iterator<Runtime> iterator() {
		return runtimes.iterator();
	}
}
