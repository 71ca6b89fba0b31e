/*
 * A last-value field that skips nulls and keeps the last non-null value collected.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.Objects;

class LastNonNullField extends LastField {

	LastNonNullField() {
		super(Objects::nonNull);
	}
}
