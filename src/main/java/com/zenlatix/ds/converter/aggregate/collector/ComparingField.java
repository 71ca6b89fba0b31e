/*
 * Keeps whichever converted value a selector prefers. Each incoming value is converted once, then
 * merged into an atomic reference with a compare-and-set loop, so concurrent collect calls do not
 * lose updates.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BinaryOperator;
import java.util.function.Function;

abstract class ComparingField extends AccumulatingField {

	<T extends Comparable<T>> ComparingField(final Function<Object, T> toComparable, final BinaryOperator<T> selector) {
		super(new ComparingAccumuluator<>(toComparable, selector));
	}

	private static class ComparingAccumuluator<T extends Comparable<T>> implements ValueAccumulator {

		private final Function<Object, T> toComparable;

		private final BinaryOperator<T> selector;

		private final AtomicReference<T> result = new AtomicReference<>(null);

		ComparingAccumuluator(final Function<Object, T> toComparable, final BinaryOperator<T> selector) {
			// The current result is null before the first value, so that first value is taken as
			// it is.
			this.selector = (o1, o2) -> o1 == null ? o2 : selector.apply(o1, o2);
			this.toComparable = toComparable;
		}

		@Override
		public void accumulate(final Object value) {
			final T tValue = this.toComparable.apply(value);
			@SuppressWarnings("unchecked")
			T oldValue;
			@SuppressWarnings("unchecked")
			T newValue;
			// Retries until the swap succeeds. When the selector returns the old reference,
			// nothing changes and the loop ends. Example with a minimum selector: result 5 and
			// value 3 give 3, and the reference is swapped from 5 to 3.
			do {
				oldValue = this.result.get();
				newValue = this.selector.apply(oldValue, tValue);
			} while (oldValue != newValue && !this.result.compareAndSet(oldValue, newValue));

		}

		@Override
		public Object getResult() {
			return this.result.get();
		}
	}
}
