/*
 * Holds log objects in memory in FIFO order, with no locking of its own.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import java.util.LinkedList;

class MemoryOutputLogQueue implements OutputLogQueue {

	private final LinkedList<Object> list = new LinkedList<Object>();

	public void addLast(Object o) {
		list.addLast(o);
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public Object removeFirst() {
		// LinkedList throws NoSuchElementException when empty, so callers check isEmpty first.
		return list.removeFirst();
	}

	public void close() {
	}
}
