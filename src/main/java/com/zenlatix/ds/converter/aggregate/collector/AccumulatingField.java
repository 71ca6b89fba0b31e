/*
 * Base for fields that pass each collected value to a ValueAccumulator and report the
 * accumulator's result as their value.
 */
package com.zenlatix.ds.converter.aggregate.collector;

abstract class AccumulatingField implements CollectableField {

	protected final ValueAccumulator accumulator;

	AccumulatingField(final ValueAccumulator accumulator) {
		this.accumulator = accumulator;
	}

	@Override
	public Object getValue() {
		return this.accumulator.getResult();
	}

	@Override
	public void collect(final Object value) {
		this.accumulator.accumulate(value);
	}
}
