/*
 * FIFO contract for output log records: add at the tail, take from the head, then close.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

interface OutputLogQueue {

	public void addLast(Object object);

	public boolean isEmpty();

	public Object removeFirst();

	public void close();
}
