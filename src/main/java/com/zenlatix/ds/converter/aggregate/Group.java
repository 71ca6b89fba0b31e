/*
 * Holds one group's running aggregates as an array of collectable fields; collect routes each
 * value to the field at that index.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.converter.aggregate.collector.CollectableField;

import java.util.Arrays;

class Group {

	private final CollectableField[] collectableFields;

	Group(CollectableField[] collectableFields) {
		this.collectableFields = collectableFields;
	}

	void collect(int fieldIndex, Object value) {
		collectableFields[fieldIndex].collect(value);
	}

	/**
	 * Returns the internal array itself, so callers see, and can change, the live fields.
	 */
	CollectableField[] getCollectedFields() {
		return collectableFields;
	}

	@Override
	public String toString() {
		Object[] values = Arrays.stream(collectableFields).map(CollectableField::getValue).toArray();
		return Arrays.toString(values);
	}

}
