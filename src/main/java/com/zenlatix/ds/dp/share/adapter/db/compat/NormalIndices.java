/*
 * Row-oriented set of index metadata with five string columns: index name, column name, non-unique
 * flag, type and table name.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class NormalIndices extends DataSet {

	/**
	 * Matches the five values add packs into each row and the five INDEX_ constants below.
	 */
	private static final int SIZE = 5;

	private static final int INDEX_NAME = 0;

	private static final int INDEX_COLUMN_NAME = 1;

	private static final int INDEX_NONUNIQUE = 2;

	private static final int INDEX_TYPE = 3;
	
	private static final int INDEX_TABLE_NAME = 4;

	public int getColumnSize() {
		return SIZE;
	}

	public void add(String name, 
			String columnName, 
			String nonunique,
			String type,
			String tableName) {
		
		// Array positions follow the INDEX_ constants, which the getters pass to the inherited
		// getString.
		add(new String[] { 
				name, 
				columnName, 
				nonunique,
				type,
				tableName
		});
	}

	public String getName() {
		return getString(INDEX_NAME);
	}

	public String getColumnName() {
		return getString(INDEX_COLUMN_NAME);
	}

	public String getNonunique() {
		return getString(INDEX_NONUNIQUE);
	}

	public String getType() {
		return getString(INDEX_TYPE);
	}
	
	public String getTableName() {
		return getString(INDEX_TABLE_NAME);
	}
}
