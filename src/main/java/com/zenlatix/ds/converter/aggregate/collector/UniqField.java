/*
 * Counts distinct collected values by keeping them in a synchronized HashSet. Equal values count
 * once, null counts as one value, and getValue returns the set size.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class UniqField implements CollectableField {

	private final Set<Object> objectSet;

	UniqField() {
		this.objectSet = Collections.synchronizedSet(new HashSet<>());
	}

	@Override
	public Object getValue() {
		return this.objectSet.size();
	}

	@Override
	public void collect(final Object value) {
		// obtains all values
		this.objectSet.add(value);
	}

}
