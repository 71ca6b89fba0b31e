/*
 * Drops every object and is always empty, so removeFirst returns null.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

class NullOutputLogQueue implements OutputLogQueue {

	public void addLast(Object object) {
	}

	public Object removeFirst() {
		return null;
	}

	public boolean isEmpty() {
		return true;
	}

	public void close() {
	}
}
