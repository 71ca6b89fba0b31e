/*
 * Holds unique-key metadata in a DataSet. Each row has four strings in a fixed slot order: column
 * name, constraint name, status and table name. add packs the values in that order, and the
 * getters read them back using the same INDEX constants.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 * <dl>
 * 	<dt><b>Column indexes</b></dt>
 * 	<dd><li><span style="color:blue">[ 0 ]</span> <span style="background-color:yellow">COLUMN_NAME</span></li></dd>
 *   <dd><li><span style="color:blue">[ 1 ]</span> <span style="background-color:yellow">CONSTRAINT_NAME</span></li></dd>
 *   <dd><li><span style="color:blue">[ 2 ]</span> <span style="background-color:yellow">STATUS</span></li></dd>
 *   <dd><li><span style="color:blue">[ 3 ]</span> <span style="background-color:yellow">TABLE_NAME</span></li></dd>
 * </dl>
 */
public class UniqueKeys extends DataSet {

	@Override
	public int getColumnSize() {
		return SIZE;
	}
	
	/**
	 * The array order must match the INDEX constants below. If it does not, each getter returns
	 * the wrong field.
	 */
	public void add(String columnName, String constraintName, String status, String tableName) {
		add(new String[] {
			columnName,
			constraintName,
			status,
			tableName
		});
	}

	public String getColumnName() {
		return getString(INDEX_COLUMN_NAME);
	}
	public String getConstraintName() {
		return getString(INDEX_CONSTRAINT_NAME);
	}
	public String getStatus() {
		return getString(INDEX_STATUS);
	}
	public String getTableName() {
		return getString(INDEX_TABLE_NAME);
	}
	
	/**
	 * getColumnSize reports this width. It must equal the number of values add packs and be one
	 * more than the highest INDEX constant.
	 */
	private static final int SIZE = 4;
	private static final int INDEX_COLUMN_NAME = 0;
	private static final int INDEX_CONSTRAINT_NAME = 1;
	private static final int INDEX_STATUS = 2;
	private static final int INDEX_TABLE_NAME = 3;
}
