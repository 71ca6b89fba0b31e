package com.zenlatix.ds.dp.share.adapter.db.compat;

/*
 * Constraint information for DB
 */
/**
 *
 * @model
 */
public class CheckConstraints extends DataSet {

	/**
	 * Each row holds four strings, stored in the order given by the INDEX_ constants; add must
	 * keep that same order.
	 */
	private static final int SIZE = 4;

	private static final int INDEX_NAME = 0;

	private static final int INDEX_CONDITION = 1;

	private static final int INDEX_STATUS = 2;

	private static final int INDEX_TABLE_NAME = 3;

	@Override
	public int getColumnSize() {
		return SIZE;
	}

	/**
	 * @param name
	 *            the name of constraint
	 * @param condition
	 *            the condition
	 * @param status
	 *            the status
	 * @param tableName
	 *            the table name
	 */
	public void add(String name, String condition, String status,
			String tableName) {
		// Values are stored as given, so null is kept; this is unlike Columns, which stores "" for
		// null.
		add(new String[] { name, condition, status, tableName });
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getName() {
		return getString(INDEX_NAME);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getCondition() {
		return getString(INDEX_CONDITION);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getStatus() {
		return getString(INDEX_STATUS);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getTableName() {
		return getString(INDEX_TABLE_NAME);
	}
}
