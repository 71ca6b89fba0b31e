/*
 * Keeps the first value that passes the predicate. After accepting one, the setter replaces itself
 * with a no-op, so later values are ignored. The no-argument form accepts everything, null
 * included.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.Consumer;
import java.util.function.Predicate;

class FirstField implements CollectableField {

	private Object obj;

	private Consumer<Object> setter;

	FirstField() {
		this(o -> true);
	}

	FirstField(final Predicate<Object> conditionToSet) {
		this.setter = o -> {
			if (!conditionToSet.test(o)) {
				return;
			}
			this.obj = o;
			this.setter = v -> {
			};
		};
	}

	@Override
	public Object getValue() {
		return this.obj;
	}

	@Override
	public void collect(final Object value) {
		this.setter.accept(value);
	}
}
