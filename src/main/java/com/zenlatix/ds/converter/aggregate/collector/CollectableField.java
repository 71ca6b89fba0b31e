/*
 * A per-group aggregate: collect feeds in one value, and getValue reads the current result.
 */
package com.zenlatix.ds.converter.aggregate.collector;

public interface CollectableField {

	Object getValue();

	void collect(Object value);

}
