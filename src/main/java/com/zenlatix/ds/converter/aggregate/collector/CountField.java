/*
 * Counts collect calls with an atomic counter, ignoring the values themselves, nulls included.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.concurrent.atomic.AtomicInteger;

class CountField implements CollectableField {

	private final AtomicInteger count = new AtomicInteger(0);

	@Override
	public Object getValue() {
		return this.count.get();
	}

	@Override
	public void collect(final Object value) {
		// obtains all values
		this.count.incrementAndGet();
	}
}
