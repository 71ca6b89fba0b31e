/*
 * Wraps a zero-based input column index used as one grouping key; two keys are equal when their
 * columns match. toAggregateKeys builds the keys from a map indexed "0", "1", and so on.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Map;

class AggregateKey {

	private final int column;

	public AggregateKey(int column) {
		Assert.notLessThan(0, column, "Column");
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(column);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof AggregateKey) {
			AggregateKey key = (AggregateKey) obj;
			return column == key.column;
		}
		return false;
	}
	
	/**
	 * Example: {"0":"2","1":"0"} gives columns 2 then 0. A missing index passes null to parseInt,
	 * which throws NumberFormatException.
	 */
	static AggregateKey[] toAggregateKeys(Map map) throws Exception {
		AggregateKey[] array = new AggregateKey[map.size()];
		for (int i = 0; i < map.size(); i++) {
			String keyStr = (String)map.get(String.valueOf(i));
			int column = Integer.parseInt(keyStr);
			array[i] = new AggregateKey(column);
		}
		return array;
	}
	
}
