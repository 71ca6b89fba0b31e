package com.zenlatix.ds.kernel.modules.container.sr;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The queue of the script executions waiting for a thread. While the executor has fewer threads
 * than its maximum (the maximal execution count) and none is idle, it refuses an execution, so the
 * executor starts another thread for it; at the maximum the execution waits here.
 */
class ScriptRunnerParamQueue extends LinkedBlockingQueue<Runnable> {

	private static final long serialVersionUID = 1L;

	private transient ThreadPoolExecutor executor;

	/**
	 * Sets the executor whose threads take from this queue.
	 */
	void setExecutor(ThreadPoolExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean offer(Runnable r) {
		ThreadPoolExecutor e = executor;
		if (e != null) {
			int poolSize = e.getPoolSize();
			// Example: pool size 3 of maximum 5, with 2 active and 1 queued, gives 3 >= 3, so
			// returning false makes the executor start a fourth thread instead of queuing.
			if (poolSize < e.getMaximumPoolSize() && e.getActiveCount() + size() >= poolSize) {
				return false;
			}
		}
		// With no executor set, or once the pool is at its maximum size, executions wait here in
		// arrival order.
		return super.offer(r);
	}
}
