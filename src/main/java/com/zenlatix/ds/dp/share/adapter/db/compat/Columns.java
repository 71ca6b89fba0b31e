package com.zenlatix.ds.dp.share.adapter.db.compat;

/*
 * Column information for table
 */
/**
 *
 * @model
 */
public class Columns extends DataSet {

	/**
	 * Each row holds seven strings, stored in the order given by the INDEX_ constants below.
	 */
	private static final int SIZE = 7;

	private static final int INDEX_NAME = 0;

	private static final int INDEX_SQL_TYPE = 1;

	private static final int INDEX_NATIVE_TYPE = 2;

	private static final int INDEX_LENGTH = 3;

	private static final int INDEX_PRECISION = 4;

	private static final int INDEX_SCALE = 5;

	private static final int INDEX_NULLABLE = 6;

	@Override
	public int getColumnSize() {
		return SIZE;
	}

	/**
	 * @param name
	 *            the column name
	 * @param sqlType
	 *            the sql type
	 * @param nativeType
	 *            the native type which is defined at native system.
	 * @param length
	 *            the column length
	 * @param precision
	 *            the column precision
	 * @param scale
	 *            the column scale
	 * @param nullable
	 *            the column nullable
	 */
	public void add(String name, String sqlType, String nativeType,
			String length, String precision, String scale, String nullable) {

		// Every null becomes "", so the getters never return null for a row added here.
		add(new String[] {
				convertNullToEmptyString(name),
				convertNullToEmptyString(sqlType),
				convertNullToEmptyString(nativeType),
				convertNullToEmptyString(length),
				convertNullToEmptyString(precision),
				convertNullToEmptyString(scale),
				convertNullToEmptyString(nullable)
		});
	}

	/**
	 * returns "" instead of null.
	 *
	 * @param value
	 * @return
	 */
	private String convertNullToEmptyString(String value) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		} else {
			return value;
		}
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
	public String getSQLType() {
		return getString(INDEX_SQL_TYPE);
	}

	public String getNativeType() {
		return getString(INDEX_NATIVE_TYPE);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getLength() {
		return getString(INDEX_LENGTH);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getPrecision() {
		return getString(INDEX_PRECISION);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getScale() {
		return getString(INDEX_SCALE);
	}

	/**
	 * @assocationType getter/bussinessMethod
	 */
	public String getNullable() {
		return getString(INDEX_NULLABLE);
	}
}
