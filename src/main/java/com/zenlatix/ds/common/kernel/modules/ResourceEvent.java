/*
 * Immutable snapshot of JVM memory figures and thread count with their thresholds, given a
 * readable form by toString and a comma-separated form by dump. For example, total 512, max 1024,
 * memory threshold 900, 40 threads and thread threshold 200 give
 * "memory(total/max/threthold):512/1024/900 thread(now/threthold):40/200" and
 * "512,1024,900,40,200".
 */
package com.zenlatix.ds.common.kernel.modules;

public class ResourceEvent {
	private final long memoryThrethold;
	private final int threadThrethold;
	/**
	 * Stored and exposed by its getter, but left out of both toString and dump.
	 */
	private final long freeMemory;
	private final long maxMemory;
	private final long totalMemory;
	private final int threadCount;
	
	/**
	 * Constructor order is max, then total, while both output methods write total before max, so
	 * swapping the two arguments goes unnoticed by the compiler because both are long.
	 */
	public ResourceEvent(long memoryThrethold, int threadThrethold, long maxMemory,
			long totalMemory, long freeMemory, int threadCount) {
		this.memoryThrethold = memoryThrethold;
		this.threadThrethold = threadThrethold;
		this.maxMemory = maxMemory;
		this.totalMemory = totalMemory;
		this.freeMemory = freeMemory;
		this.threadCount = threadCount;
	}
	
	public long getMemoryThrethold() {
		return memoryThrethold;
	}
	
	public int getThreadThrethold() {
		return threadThrethold;
	}
	
	public long getFreeMemory() {
		return freeMemory;
	}
	
	public long getMaxMemory() {
		return maxMemory;
	}
	
	public long getTotalMemory() {
		return totalMemory;
	}
	
	public int getThreadCount() {
		return threadCount;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("memory(total/max/threthold):");
		builder.append(getTotalMemory());
		builder.append("/");
		builder.append(getMaxMemory());
		builder.append("/");
		builder.append(getMemoryThrethold());
		builder.append(" ");
		builder.append("thread(now/threthold):");
		builder.append(getThreadCount());
		builder.append("/");
		builder.append(getThreadThrethold());
		return builder.toString();
	}
	
	/**
	 * Writes the same five values as toString in the same order, without labels, so the column
	 * order must stay fixed for whoever parses it.
	 */
	public String dump() {
		final String DELI = ",";
		StringBuilder builder = new StringBuilder();
		builder.append(getTotalMemory());
		builder.append(DELI);
		builder.append(getMaxMemory());
		builder.append(DELI);
		builder.append(getMemoryThrethold());
		builder.append(DELI);
		builder.append(getThreadCount());
		builder.append(DELI);
		builder.append(getThreadThrethold());
		return builder.toString();
	}
}
