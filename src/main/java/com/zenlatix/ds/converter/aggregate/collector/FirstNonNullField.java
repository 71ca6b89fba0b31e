/*
 * A first-value field that skips nulls and keeps the first non-null value collected.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.Objects;

class FirstNonNullField extends FirstField {

	FirstNonNullField() {
		super(Objects::nonNull);
	}
}
