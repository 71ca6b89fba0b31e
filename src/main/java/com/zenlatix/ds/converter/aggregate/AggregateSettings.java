/*
 * Holds the static tuning values: thread count and extra bucket count both equal the available
 * processors, and the in-memory group limit is 400 * 1024 = 409600.
 */
package com.zenlatix.ds.converter.aggregate;

class AggregateSettings {

	private AggregateSettings() {
	}

	static int getThreadCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * This is the number of distinct groups, not rows, allowed in memory before new keys are
	 * spilled.
	 */
	private static int MEMORY_GROUP_COUNT_THRESHOLD = 400 * 1024;

	static int getMemoryGroupCountThreshold() {
		return MEMORY_GROUP_COUNT_THRESHOLD;
	}

	// Used when memory cannot contain all groups
	static int getExtraBucketCount() {
		return Runtime.getRuntime().availableProcessors();
	}

}
