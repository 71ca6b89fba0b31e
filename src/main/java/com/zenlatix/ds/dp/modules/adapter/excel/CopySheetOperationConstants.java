/*
 * Configuration keys shared by the copy-sheet factory and entry builder; note the target path uses
 * FILE_PATH.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public interface CopySheetOperationConstants {

    String KEY_TARGET_FILE_PATH = "FILE_PATH";
    String KEY_SHEET_TABLE = "SHEET_TABLE";
    String KEY_SOURCE_FILE_PATH = "SOURCE_FILE_PATH";
    String KEY_SOURCE_SHEET_NAME = "SOURCE_SHEET_NAME";
    String KEY_TARGET_SHEET_NAME = "TARGET_SHEET_NAME";

}
