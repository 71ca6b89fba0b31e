/*
 * Collects the keys of a workbook and sheet protection operation: two group keys, the file and
 * sheet fields, the workbook write-protection and sheet-protection settings with their passwords,
 * and a table of sheet protection options. The string values of KEY_FILE_PATH and KEY_SHEET_NAME
 * equal those in OperationConfiguratorUtil. Fields in an interface are implicitly public, static
 * and final, so every implementing class sees them unqualified.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public interface ProtectBookAndSheetOperationConstants {
    static final String KEY_WORKBOOK_PROTECT_GROUP = "WORKBOOK_PROTECT_GROUP";
    static final String KEY_SHEET_PROTECT_GROUP = "SHEET_PROTECT_GROUP";

    static final String KEY_FILE_PATH = "FILE_PATH";

    static final String KEY_ALLOW_WRITE_PROTECT_WORKBOOK = "ALLOW_WRITE_PROTECT_WORKBOOK";
    static final String KEY_USER_NAME = "USER_NAME";

    static final String KEY_WRITE_PROTECT_WORKBOOK_PASSWORD = "WRITE_PROTECT_WORKBOOK_PASSWORD";

    static final String KEY_ALLOW_SHEET_PROTECT = "ALLOW_SHEET_PROTECT";
    static final String KEY_SHEET_NAME = "SHEET_NAME";
    static final String KEY_SHEET_PROTECT_PASSWORD = "SHEET_PROTECT_PASSWORD";

    static final String KEY_SHEET_PROTECT_OPTIONS_TABLE = "SHEET_PROTECT_OPTIONS_TABLE";
    static final String KEY_SHEET_PROTECT_OPTION_UNLOCKED_COLUMN = "SHEET_PROTECT_OPTION_UNLOCKED_COLUMN";
    static final String KEY_SHEET_PROTECT_OPTION_NAME_COLUMN = "SHEET_PROTECT_OPTION_NAME_COLUMN";

    /**
     * Option names for the protection options table, one per action Excel can permit on a
     * protected sheet, from selecting locked cells to editing scenarios.
     */
    static final String SELECT_LOCKED_CELLS = "SELECT_LOCKED_CELLS";
    static final String SELECT_UNLOCKED_CELLS = "SELECT_UNLOCKED_CELLS";
    static final String FORMAT_CELLS = "FORMAT_CELLS";
    static final String FORMAT_COLUMNS = "FORMAT_COLUMNS";
    static final String FORMAT_ROWS = "FORMAT_ROWS";
    static final String INSERT_COLUMNS = "INSERT_COLUMNS";
    static final String INSERT_ROWS = "INSERT_ROWS";
    static final String INSERT_HYPERLINKS = "INSERT_HYPERLINKS";
    static final String DELETE_COLUMNS = "DELETE_COLUMNS";
    static final String DELETE_ROWS = "DELETE_ROWS";
    static final String SORT = "SORT";
    static final String AUTO_FILTER = "AUTO_FILTER";
    static final String PIVOT_TABLES = "PIVOT_TABLES";
    static final String OBJECTS = "OBJECTS";
    static final String SCENARIOS = "SCENARIOS";

}
