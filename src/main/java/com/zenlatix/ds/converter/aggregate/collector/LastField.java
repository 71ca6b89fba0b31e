/*
 * Every accepted value overwrites the stored one, so getValue returns the latest. The no-argument
 * form accepts nulls, so a trailing null replaces an earlier value.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.Consumer;
import java.util.function.Predicate;

class LastField implements CollectableField {

	private Object obj;

	private Consumer<Object> setter;

	LastField() {
		this.setter = o -> {
			this.obj = o;
		};
	}

	LastField(final Predicate<Object> conditionToSet) {
		this.setter = o -> {
			if (!conditionToSet.test(o)) {
				return;
			}
			this.obj = o;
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
