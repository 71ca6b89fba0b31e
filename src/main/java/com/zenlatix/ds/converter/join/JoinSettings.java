/*
 * Fixed join settings: one thread per available processor and 64 hash buckets.
 */
package com.zenlatix.ds.converter.join;

class JoinSettings {

	private JoinSettings() {
	}

	private static int TOTAL_BUCKET_COUNT = 64;

	static int getThreadCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	static int getTotalBucketCount() {
		return TOTAL_BUCKET_COUNT;
	}
}
