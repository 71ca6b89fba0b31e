/*
 * Property key names under which the CSV read operation, which implements this interface, looks up
 * its settings in the operation configuration. The reader uses the file path, charset, delimiter,
 * skip-first-line and COLUMNS keys.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

public abstract interface GetCSVDataOperationConstants
{
    public static final String KEY_FILE_PATH = "FILE_PATH";
    public static final String KEY_DELIMITER_MODE = "DELIMITER_MODE";
    public static final String KEY_DELIMITER_CHAR = "DELIMITER_CHAR";
    public static final String KEY_DELIMITER_DIRECT = "DELIMITER_DIRECT";
    public static final String KEY_DELIMITER_CHARSET = "DELIMITER_CHARSET";
    public static final String KEY_PREVIEWER = "PREVIEWER";
    public static final String KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";
    public static final String KEY_FORMAT = "FORMAT";
    public static final String KEY_GROUP_READ = "GROUP_READ";
    public static final String KEY_CHARSET = "CHARSET";
    public static final String KEY_SKIP_FIRST_LINE = "SKIP_FIRST_LINE";
    /**
     * Names the format table whose rows give the column names and so the per-line column limit.
     */
    public static final String KEY_COLUMNS = "COLUMNS";
    public static final String KEY_COLUMN_NAME = "COLUMN_NAME";
    public static final String KEY_COLUMN_NAME_RELOADER = "COLUMN_NAME_RELOADER";
    public static final String KEY_COLUMN_NUMBER_RELOADER = "COLUMN_NUMBER_RELOADER";
}
