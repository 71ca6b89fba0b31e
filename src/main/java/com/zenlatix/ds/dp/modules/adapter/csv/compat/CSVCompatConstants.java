package com.zenlatix.ds.dp.modules.adapter.csv.compat;

/**
 * Keys and values of the CSV adapter's compatibility (1.5 data format) settings.
 */
public interface CSVCompatConstants {
	/** How columns are named in the XML: by index ("column") or by name. */
	public static final String KEY_SCHEMA_TYPE = "SCHEMA_TYPE";

	/** Every column is an element "column". */
	public static final String VALUE_SCHEMA_TYPE_DEFAULT = "COLUMN_INDEX";

	/** Each column is an element named after its column name. */
	public static final String VALUE_SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME";

	/** Where the column names come from when SCHEMA_TYPE is COLUMN_NAME. */
	public static final String KEY_COLUMN_NAME_TYPE = "COLUMN_NAME_TYPE";

	/** The column names are read from the first line of the file. */
	public static final String VALUE_COLUMN_NAME_AUTO = "AUTO";

	/** The column names are given in MANUAL_COLUMN_NAMES. */
	public static final String VALUE_COLUMN_NAME_MANUAL = "MANUAL";

	/** The table of column names given by hand (one column). */
	public static final String KEY_MANUAL_COLUMN_NAMES = "MANUAL_COLUMN_NAMES";

	/** The column of KEY_MANUAL_COLUMN_NAMES holding the name. */
	public static final String KEY_MANUAL_COLUMN_NAME = "COLUMN_NAME";
}
