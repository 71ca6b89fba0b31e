/*
 * Holds the configuration keys, XML tag and node names, and a column count for Excel put
 * operations. Interface fields are implicitly public static final. The OVER_WRITE_MODE, APPEND,
 * WRITE_FIRST_LINE and ROW_COUNT strings match the property names read in PutExcelDataOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public interface PutExcelDataOperationConstants {

	final String	KEY_WRITE_CONFIG_GROUP	= "WRITE_CONFIG_GROUP";

	final int		PUT_FORMAT_COLUMNS		= 4;

	final String	KEY_LAUNCH_WIZARD		= "LAUNCH_WIZARD";

	final String	KEY_OVER_WRITE_MODE		= "OVER_WRITE_MODE";

	final String	KEY_APPEND				= "APPEND";

	final String	KEY_AS_NAME				= "AS_NAME";

	final String	KEY_WRITE_POINT_ENABLED	= "WRITE_POINT_ENABLED";

	final String	KEY_WRITE_POINT_COND	= "WRITE_POINT_COND";

	final String	KEY_START_CELL			= "START_CELL";

	final String	KEY_START_STRING		= "START_STRING";

	final String	KEY_WRITE_FIRST_LINE	= "WRITE_FIRST_LINE";

	final String	KEY_WRITE_METADATA		= "WRITE_METADATA";

	/**
	 * PutExcelDataOperation reads this key as the number of columns to write per row, where 0
	 * means the first row's count.
	 */
	final String	KEY_ROW_COUNT			= "ROW_COUNT";

	final String	KEY_REFRESH_SCHEMA		= "REFRESH_SCHEMA";

	final String	TAGNAME_ROOT			= "parameter";

	final String	TAGNAME_SHEET_NAME		= "sheetName";

	final String	TAGNAME_START_CELL_ADDRESS	= "startCellAddress";

	final String	TAGNAME_ROW				= "row";

	final String	NODENAME_NAME			= "name";

	final String	NODENAME_FORMATSETTING	= "formatSetting";

	final String	NODENAME_DATATYPE		= "dataType";

	/**
	 * Same text as the element name that PutDataWithFormatTableRowIterator reads as a column's
	 * format.
	 */
	final String	NODENAME_FORMAT			= "format";

}
