/*
 * Configuration keys shared by the delete-sheet factory and DeleteSheetEntry: the file path, the
 * table of sheets, and the sheet-name column within that table.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public interface DeleteSheetOperationConstants {

    public static final String KEY_FILE_PATH = "FILE_PATH";
    public static final String KEY_SHEET_TABLE = "SHEET_TABLE";
    public static final String KEY_SHEET_NAME = "SHEET_NAME";
}
