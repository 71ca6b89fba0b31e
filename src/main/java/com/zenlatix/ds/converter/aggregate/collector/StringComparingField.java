/*
 * Chooses among string values by comparing their converted forms, yet returns the original string.
 * Example with a minimum selector: "10.0" then "9.5" give 9.5, and the result is the text "9.5".
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.BinaryOperator;
import java.util.function.Function;

class StringComparingField extends AccumulatingField {

	<T extends Comparable<T>> StringComparingField(final BinaryOperator<T> selector, final Function<String, T> convertor) {
		super(new StringAccumulator<>(selector, convertor));
	}

	private static class StringAccumulator<T extends Comparable<T>> implements ValueAccumulator {

		private BinaryOperator<T> selector;

		private final Function<String, T> convertor;

		private String rawValue;

		private T numberValue;

		StringAccumulator(final BinaryOperator<T> selector, final Function<String, T> convertor) {
			// The first value is always taken; afterwards the given selector is used.
			this.selector = (o1, o2) -> {
				// On the first call numberValue is still null, so this placeholder takes the new
				// value and installs the real selector for every later call.
				this.selector = selector;
				return o2;
			};
			this.convertor = convertor;
		}

		@Override
		public synchronized void accumulate(final Object value) {
			final String str = (String) value;
			final T num = this.convertor.apply(str);
			// The check is by reference: the new string wins only if the selector returns this
			// exact num. A selector that returns the old value on a tie therefore keeps the
			// earlier string.
			if (this.selector.apply(this.numberValue, num) == num) {
				this.rawValue = str;
				this.numberValue = num;
			}
		}

		@Override
		public Object getResult() {
			return this.rawValue;
		}
	}
}
