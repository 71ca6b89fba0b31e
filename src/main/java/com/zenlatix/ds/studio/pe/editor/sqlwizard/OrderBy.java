/*
 * Pairs one SelectedColumn with a sort direction, ascending by default, to form one ORDER BY term.
 * toString renders it as the qualified column name followed by ASC or DESC, for example "T.c
 * DESC". Changing the direction through setAsc notifies the registered listener, if there is one.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.io.Serializable;

class OrderBy implements Serializable {

	static final String ASC = "ASC";
	static final String DESC = "DESC";

	private final SelectedColumn selectedColumn;

	private boolean asc;

	private OrderByListener listener;

	OrderBy(SelectedColumn selectedColumn) {
		this.selectedColumn = selectedColumn;
		asc = true;
	}

	/**
	 * Replaces any earlier listener; only one is held at a time.
	 */
	void addOrderByListener(OrderByListener listener) {
		this.listener = listener;
	}

	SelectedColumn getSelectedColumn() {
		return selectedColumn;
	}

	String getColumnNameWithTableName() {
		return selectedColumn.getColumnNameWithTableName();
	}

	void setAsc(boolean asc) {
		this.asc = asc;
		fireSortOrderChanged();
	}

	boolean isAsc() {
		return asc;
	}

	public String toString() {
		String order = asc ? ASC : DESC;
		StringBuilder buffer = new StringBuilder();
		buffer.append(selectedColumn.getColumnNameWithTableName());
		buffer.append(" ");
		buffer.append(order);
		return buffer.toString();
	}

	private void fireSortOrderChanged() {
		if (listener != null) {
			listener.sortOrderChanged();
		}
	}
}
