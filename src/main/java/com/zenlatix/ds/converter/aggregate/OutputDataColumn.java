/*
 * Describes one output column of an aggregation as a source column index plus an aggregate
 * function, where a null function marks a key column. toOutputDataColumns builds the array from a
 * map keyed by the strings "0", "1", and so on, and createDefaultOutput builds it from default
 * content. Two COUNT columns compare and hash as equal whatever their column index.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntFunction;

class OutputDataColumn {

	private final int column;

	private final AggregateFunction function;

	public OutputDataColumn(final int column, final AggregateFunction function) {
		// Only non-COUNT columns, key columns included, go through the check against 0, so a COUNT
		// column may keep the -1 that toOutputDataColumns leaves when no column is given.
		if (function != AggregateFunction.COUNT) {
			Assert.notLessThan(0, column, "Column");
		}
		this.column = column;
		this.function = function;
	}

	public int getSourceColumn() {
		return this.column;
	}

	public AggregateFunction getFunction() {
		return this.function;
	}

	public boolean isKey() {
		return this.function == null;
	}

	public boolean isCount() {
		return this.function == AggregateFunction.COUNT;
	}

	/**
	 * Kept consistent with equals: two COUNT columns with indexes 2 and 5 both hash on the
	 * function alone.
	 */
	@Override
	public int hashCode() {
		if (isCount()) { // count(key) always same. 
			return Objects.hash(this.function);
		}
		return Objects.hash(this.column, this.function);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof OutputDataColumn) {
			final OutputDataColumn src = (OutputDataColumn) obj;
			return this.function == src.function && (this.column == src.column || isCount()); // count(src.key) always same. 
		} else {
			return false;
		}
	}

	static OutputDataColumn[] toOutputDataColumns(final Map map) throws Exception {
		final OutputDataColumn[] array = new OutputDataColumn[map.size()];
		// Reads the entries in key order from "0" to size-1, so the map's keys are expected to be
		// exactly those strings.
		for (int i = 0; i < map.size(); i++) {
			final String outputStr = (String) map.get(String.valueOf(i));
			int column = -1;
			AggregateFunction function = null;

			final String[] val = AggregateConfigurationUtil.splitOutputEntry(outputStr);
			// An empty column part leaves -1 and an empty function part leaves null, which makes a
			// key column. A non-empty function part must name an AggregateFunction constant, or
			// valueOf throws.
			if (!val[0].isEmpty()) {
				column = Integer.parseInt(val[0]);
			}
			if (!val[1].isEmpty()) {
				function = AggregateFunction.valueOf(val[1]);
			}

			array[i] = new OutputDataColumn(column, function);
		}
		return array;
	}

	static OutputDataColumn[] createDefaultOutput(int keyCount, IntFunction<Integer> keyGetter, int targetCount, IntFunction<Object[]> targetGetter)
			throws Exception {
		Function<Object[], Object> toOutput = obj -> {
			// Each default entry is read as a pair of an Integer column and an AggregateFunction.
			return new OutputDataColumn((Integer) obj[0], (AggregateFunction) obj[1]);
		};
		return AggregateConfigurationUtil.createDefaultOutputContent(keyCount, keyGetter, targetCount, targetGetter).stream().map(toOutput)
				.toArray(OutputDataColumn[]::new);
	}

}
