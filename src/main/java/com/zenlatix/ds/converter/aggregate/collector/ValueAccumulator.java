/*
 * Mutable reduction state: accumulate folds in one value, and getResult reads the current outcome.
 */
package com.zenlatix.ds.converter.aggregate.collector;

interface ValueAccumulator {

	void accumulate(Object value);

	Object getResult();
}
