/*
 * Minimum field: the new value replaces the running one only if it compares smaller, so a tie
 * keeps the earlier value.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.Function;

class MinField extends ComparingField {

	<T extends Comparable<T>> MinField(final Function<Object, T> toComparable) {
		super(toComparable, (final T t1, final T t2) -> {
			if (t2.compareTo(t1) < 0) {
				return t2;
			}
			return t1;
		});
	}
}
