/*
 * Pairs a zero-based input column with the aggregation function applied to it; equality covers
 * both parts. toAggregateTargets builds the array from a map indexed "0" to "n-1".
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Map;
import java.util.Objects;

class AggregateTarget {

	private final int column;
	private final AggregateFunction function;

	public AggregateTarget(int column, AggregateFunction function) {
		Assert.notLessThan(0, column, "Column");
		Assert.notNull(function, "Function");
		this.column = column;
		this.function = function;
	}

	public int getColumn() {
		return column;
	}

	public AggregateFunction getFunction() {
		return function;
	}

	@Override
	public int hashCode() {
		return Objects.hash(column, function);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof AggregateTarget) {
			AggregateTarget tgt = (AggregateTarget) obj;
			return column == tgt.column && function == tgt.function;
		}
		return false;
	}

	/**
	 * Each entry is split by splitTargetEntry into a column number and an enum constant name. An
	 * unknown name makes valueOf throw IllegalArgumentException, and a missing index makes
	 * parseInt fail on null.
	 */
	static AggregateTarget[] toAggregateTargets(Map map) throws Exception {
		if(map.isEmpty())
			return new AggregateTarget[0];

		AggregateTarget[] array = new AggregateTarget[map.size()];
		for (int i = 0 ; i < map.size(); i++) {
			String targetStr = (String) map.get(String.valueOf(i));
			String[] target = AggregateConfigurationUtil.splitTargetEntry(targetStr);
			int column = Integer.parseInt(target[0]);
			AggregateFunction function = AggregateFunction.valueOf(target[1]);
			array[i] = new AggregateTarget(column, function);
		}
		return array;
	}

}
