/*
 * Carries five memory figures, in whatever unit the caller supplies, as one read-only snapshot.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view;

public class MemoryInfo {
	private final long maxMemory;
	private final long totalMemory;
	private final long freeMemory;
	private final long usedMemory;
	private final long availableMemory;
	
	/**
	 * Values are stored exactly as given: nothing is derived and no relation between them is
	 * checked, so the caller must compute used and available consistently.
	 */
	public MemoryInfo( long maxMemory, long totalMemory, long freeMemory, long usedMemory, long availableMemory ){
		this.maxMemory = maxMemory;
		this.totalMemory = totalMemory;
		this.freeMemory = freeMemory;
		this.usedMemory = usedMemory;
		this.availableMemory = availableMemory;
	}

	public long getAvailableMemory() { return availableMemory; }
	public long getFreeMemory() { return freeMemory; }
	public long getMaxMemory() { return maxMemory; }
	public long getTotalMemory() { return totalMemory; }
	public long getUsedMemory() { return usedMemory; }
}
