/*
 * Holds the column names of one primary key as single-column DataSet rows, together with the key's
 * name.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class PrimaryKeys extends DataSet {

	private static final int SIZE = 1;

	private static final int COLUMN_NAME = 0;

	private String primaryKeyName;

	public PrimaryKeys() {
		this(null);
	}

	public PrimaryKeys(String primaryKeyName) {
		// A null name at construction becomes "Unknown", but setPrimaryKeyName stores null as
		// given.
		if (primaryKeyName != null) {
			this.primaryKeyName = primaryKeyName;
		} else {
			this.primaryKeyName = "Unknown";
		}
	}

	public String getPrimaryKeyName() {
		return this.primaryKeyName;
	}

	public void setPrimaryKeyName(String primaryKeyName) {
		this.primaryKeyName = primaryKeyName;
	}

	protected int getColumnSize() {
		return SIZE;
	}

	public void add(String name) {
		// Each name is wrapped in a one-element row, matching the column count of 1 that
		// getColumnSize reports.
		add(new String[] { name });
	}

	public String getColumnName() {
		return getString(COLUMN_NAME);
	}
}
