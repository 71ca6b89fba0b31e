/*
 * Holds one parsed sort key: a non-negative column index, an optional as-type (null when none) and
 * a required direction, all three compared in equals and hashCode. toSortKeys builds the keys from
 * a config map keyed "0" to size-1, each value in the "column/asType/inOrder" form.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Map;
import java.util.Objects;

class SortKey {
	private final int column;
	private final SortAsType asType;
	private final SortInOrder inOrder;

	public SortKey(int column, SortInOrder inOrder) {
		this(column, null, inOrder);
	}

	public SortKey(int column, SortAsType asType, SortInOrder inOrder) {
		Assert.notLessThan(0, column, "Column");
		Assert.notNull(inOrder, "Order");

		this.column = column;
		this.asType = asType;
		this.inOrder = inOrder;
	}

	public int getColumn() {
		return column;
	}

	public SortAsType getAsType() {
		return asType;
	}

	public SortInOrder getInOrder() {
		return inOrder;
	}

	@Override
	public int hashCode() {
		return Objects.hash(column, asType, inOrder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof SortKey) {
			SortKey key = (SortKey) obj;
			return column == key.column && this.asType == key.asType && this.inOrder == key.inOrder;
		}
		return false;
	}

	/**
	 * For example "2//DESCENDING" gives column 2, no as-type and DESCENDING; a name that matches
	 * no enum constant makes valueOf throw IllegalArgumentException.
	 */
	static SortKey[] toSortKeys(Map config) throws Exception {
		SortKey[] array = new SortKey[config.size()];
		for (int i = 0; i < config.size(); i++) {
			String idxStr = String.valueOf(i);
			String baseStr = (String) config.get(idxStr);
			String[] base = SortConfigurationUtil.splitKeyEntry(baseStr);
			int column = Integer.parseInt(base[0]);
			SortAsType asType = base[1].isEmpty() ? null : SortAsType.valueOf(base[1]);
			SortInOrder inOrder = SortInOrder.valueOf(base[2]);
			array[i] = new SortKey(column, asType, inOrder);

		}

		return array;
	}
}
