/*
 * Maximum field: the new value replaces the running one only if it compares greater, so a tie
 * keeps the earlier value.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.Function;

class MaxField extends ComparingField {

	@SuppressWarnings("unchecked")
	<T extends Comparable> MaxField(final Function<Object, T> toComparable) {
		super(toComparable, (T t1, T t2) -> {
			if (t2.compareTo(t1) > 0) {
				return t2;
			}
			return t1;
		});
	}
}
