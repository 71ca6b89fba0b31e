/*
 * Shared string keys and names for the Excel get-data operations. They cover configuration
 * parameter keys, component property keys for compatibility flags, choice item keys, operation
 * names, and the tag and node names used by these operations.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public interface GetExcelDataOperationConstants  {

    public static final int GET_FORMAT_COLUMNS = 2;

    /**
     * Holds the area name for the area operation and is observed for changes in
     * GetAreaDataOperationFactory.
     */
    public static final String KEY_TARGET_NAME = "TARGET_NAME";
    public static final String KEY_LAUNCH_WIZARD = "LAUNCH_WIZARD";
    public static final String KEY_SINGLE_CELL_GROUP = "SINGLE_CELL_GROUP";
    public static final String KEY_READ_OPTION_GROUP = "READ_OPTION_GROUP";
    public static final String KEY_SKIP_FIRST_LINE = "SKIP_FIRST_LINE";
    public static final String KEY_START_END_GROUP = "START_END_GROUP";
    public static final String KEY_SINGLE_CELL = "SINGLE_CELL";
    public static final String KEY_AS_NAME = "AS_NAME";
    /**
     * Stored as a boolean operation property and updated by the file-path observer whenever the
     * path changes.
     */
    public static final String KEY_READ_METADATA = "READ_METADATA";
    /**
     * Names the action parameter that the target-name observer enables or disables.
     */
    public static final String KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";

    public static final String GET_SHEET_DATA_OPERATION_NAME = "get_sheet_data";
    public static final String KEY_START_ENABLED = "START_ENABLED";
    public static final String KEY_START_COND = "START_COND";
    public static final String KEY_START_STRING = "START_STRING";
    public static final String KEY_START_CELL = "START_CELL";
    public static final String KEY_END_ENABLED = "END_ENABLED";
    public static final String KEY_END_COND = "END_COND";
    public static final String KEY_END_COLUMN_NAME = "END_COLUMN_NAME";
    public static final String KEY_ROW_NUMBER = "ROW_NUMBER";
    public static final String KEY_COND_VALUE = "COND_VALUE";
    public static final String KEY_AND_OR = "AND_OR";

    /**
     * Of this group, only the number-cell and empty-date keys are read by
     * GetAreaDataOperationFactory, as boolean component properties defaulting to false.
     */
    public static final String KEY_COMPAT_202 = "compat.202";
    public static final String KEY_COMPAT_2211 = "get.sheet.end.condition.compat2211";
    public static final String KEY_GET_NUMBER_CELL_CONTENT_COMPAT_ENABLED
            = "get.number.cell.content.compat.enabled";
    public static final String KEY_EMPTY_DATE_CELL_NOT_NULL
            = "empty.date.cell.not.null";

    public static final String ITEM_KEY_END_COND_ROW_NUMBER_NONE = "end.rownumber";
    public static final String ITEM_KEY_END_COND_VALUE_NONE = "end.condvalue";

    public static final String ITEM_KEY_AND = "key.and";
    public static final String ITEM_KEY_OR = "key.or";

    /**
     * Names the information parameter that setupConfigurator adds next to the area name.
     */
    public static final String KEY_AREA_INFO = "AREA_INFO";

    /**
     * Returned by GetAreaDataOperationFactory.getOperationName.
     */
    public static final String GET_AREA_DATA_OPERATION_NAME = "get_area_data";

    public static final String TAGNAME_ROOT = "parameter";
    public static final String TAGNAME_SHEET_NAME = "sheetName";
    public static final String TAGNAME_START_CELL_ADDRESS = "startCellAddress";
    public static final String TAGNAME_ROW = "row";
    public static final String TAGNAME_CONDITION = "condition";

    public static final String NODENAME_NAME = "name";
    public static final String NODENAME_FORMAT = "format";
    public static final String NODENAME_ROW_NAME = "rowName";
    public static final String NODENAME_COLUMN_NUMBER = "columnNumber";
    public static final String NODENAME_CONDITION_VALUE = "conditionValue";
    public static final String NODENAME_LOGICAL_OPERATION = "logicalOperation";
    public static final String NODENAME_ROW_NUMBER = "rowNumber";
}
