package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * Constants used by the rename sheet operation.
 */
public interface RenameSheetOperationConstants {
	/**
	 * Configuration keys; their values must match the parameter names used by the configurator.
	 */
	public String KEY_FILE_PATH = "FILE_PATH";
	public String KEY_SHEET_TABLE = "SHEET_TABLE";
	public String KEY_SOURCE_SHEET_NAME = "SOURCE_SHEET_NAME";
	public String KEY_TARGET_SHEET_NAME = "TARGET_SHEET_NAME";
}
