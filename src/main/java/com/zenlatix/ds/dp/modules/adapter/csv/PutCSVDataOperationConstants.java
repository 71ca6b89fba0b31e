/*
 * Declares string key constants for the put-CSV data operation, covering file path and delimiter
 * options, previewer and schema refresh, output format, charset, newline and first-line handling,
 * column definitions and reloaders, overwrite mode and append. Each value is its field name
 * without the KEY_ prefix, except KEY_GROUP_WRITE, whose value is WRITE_CONFIG_GROUP.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

/**
 * Put CSV data operation constants
 */
public interface PutCSVDataOperationConstants {
	public String KEY_FILE_PATH = "FILE_PATH";
	public String KEY_DELIMITER_MODE = "DELIMITER_MODE";
	public String KEY_DELIMITER_CHAR = "DELIMITER_CHAR";
	public String KEY_DELIMITER_DIRECT = "DELIMITER_DIRECT";
	public String KEY_DELIMITER_CHARSET = "DELIMITER_CHARSET";
	public String KEY_PREVIEWER = "PREVIEWER";
	public String KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";

	public String KEY_FORMAT = "FORMAT";
	public String KEY_CHARSET = "CHARSET";
	public String KEY_NEW_LINE = "NEW_LINE";
	public String KEY_GROUP_WRITE = "WRITE_CONFIG_GROUP";
	public String KEY_INSERT_FIRST_LINE = "INSERT_FIRST_LINE";
	public String KEY_NOT_INSERT_FIRST_LINE_FILE_EXIST = "NOT_INSERT_FIRST_LINE_FILE_EXIST";

	public String KEY_COLUMNS = "COLUMNS";
	public String KEY_COLUMN_NAME = "COLUMN_NAME";
	public String KEY_COLUMN_QUOTED = "COLUMN_QUOTED";
	public String KEY_COLUMN_NAME_RELOADER = "COLUMN_NAME_RELOADER";

	public String KEY_COLUMN_NUMBER_RELOADER = "COLUMN_NUMBER_RELOADER";
	public String KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";

	public String KEY_APPEND = "APPEND";
}
