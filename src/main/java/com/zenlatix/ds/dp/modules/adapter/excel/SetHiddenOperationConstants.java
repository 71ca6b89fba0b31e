package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * A set of constants pertaining to Set Hidden operations.
 * 
 * 
 * 
 */
public interface SetHiddenOperationConstants
{
    /**
     * Keys for the three parameter groups: sheets, rows and columns.
     */
    String KEY_SHEET_GROUP   = "SHEET_GROUP";   //$NON-NLS-1$
    String KEY_ROW_GROUP     = "ROW_GROUP";     //$NON-NLS-1$
    String KEY_COLUMN_GROUP  = "COLUMN_GROUP";  //$NON-NLS-1$

    /**
     * Shares the FILE_PATH key used by the other Excel operations.
     */
    String KEY_FILE_PATH     = "FILE_PATH";     //$NON-NLS-1$

    String KEY_SHEET_TABLE   = "SHEET_TABLE";   //$NON-NLS-1$
    String KEY_SHEET_NAME    = "SHEET_NAME";    //$NON-NLS-1$
    String KEY_SHEET_STATE   = "SHEET_STATE";   //$NON-NLS-1$

    String KEY_ROW_TABLE     = "ROW_TABLE";     //$NON-NLS-1$
    /**
     * Row and column start and end keys hold a range per table row.
     */
    String KEY_ROW_START     = "ROW_START";     //$NON-NLS-1$
    String KEY_ROW_END       = "ROW_END";       //$NON-NLS-1$
    String KEY_ROW_HIDDEN    = "ROW_HIDDEN";    //$NON-NLS-1$

    String KEY_COLUMN_TABLE  = "COLUMN_TABLE";  //$NON-NLS-1$
    String KEY_COLUMN_START  = "COLUMN_START";  //$NON-NLS-1$
    String KEY_COLUMN_END    = "COLUMN_END";    //$NON-NLS-1$
    String KEY_COLUMN_HIDDEN = "COLUMN_HIDDEN"; //$NON-NLS-1$

    /**
     * Key of the parameter-check setting.
     */
    String KEY_PARAM_CHECK   = "PARAM_CHECK";   //$NON-NLS-1$
}
